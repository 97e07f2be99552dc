package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import java.util.ArrayList;
import androidx.appcompat.view.menu.MenuView;

/**
 * The checked entry is left out of the list. Rows at or after it shift by one.
 */
public final class MenuItemAdapter extends BaseAdapter {
   public final boolean useFullList;
   public final LayoutInflater inflater;
   public final MenuBuilder menu;
   public final int itemLayoutRes;
   /**
    * -1 means no entry is checked, and no row is skipped.
    */
   public int checkedPosition = -1;
   public boolean forceShowIcon;

   public MenuItemAdapter(MenuBuilder menu, LayoutInflater inflater, boolean useFullList, int itemLayoutRes) {
      super();
      this.useFullList = useFullList;
      this.inflater = inflater;
      this.menu = menu;
      this.itemLayoutRes = itemLayoutRes;
      this.updateCheckedPosition();
   }

   public final void updateCheckedPosition() {
      MenuItemImpl checkedItem = this.menu.getExpandedItem();
      if (checkedItem != null) {
         ArrayList items = this.menu.getVisibleItems();
         int size = items.size();

         for (int i = 0; i < size; i++) {
            MenuItemImpl item = (MenuItemImpl)items.get(i);
            if (item == checkedItem) {
               this.checkedPosition = i;
               return;
            }
         }
      }

      // Also reset when the checked entry is no longer in the menu.
      this.checkedPosition = -1;
   }

   @Override
   public final MenuItemImpl getItem(int position) {
      ArrayList items;
      if (this.useFullList) {
         items = this.menu.getVisibleItems();
      } else {
         items = this.menu.getNonActionItems();
      }

      int checked = this.checkedPosition;
      int index;
      // With checked 2 and 5 items, the count is 4, and position 2 maps to item 3.
      if (checked >= 0 && position >= checked) {
         index = position + 1;
      } else {
         index = position;
      }

      return (MenuItemImpl)items.get(index);
   }

   @Override
   public final int getCount() {
      ArrayList items;
      if (this.useFullList) {
         items = this.menu.getVisibleItems();
      } else {
         items = this.menu.getNonActionItems();
      }

      int count;
      if (this.checkedPosition < 0) {
         count = items.size();
      } else {
         count = items.size() - 1;
      }

      return count;
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         convertView = this.inflater.inflate(this.itemLayoutRes, parent, false);
      }

      int groupId = this.getItem(position).getGroupId();
      int previous = position - 1;
      // The first row compares with itself, so it never gets a divider.
      int previousGroupId = previous >= 0 ? this.getItem(previous).getGroupId() : groupId;

      ((ListMenuItemView)convertView).setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && groupId != previousGroupId);
      MenuView.ItemView itemView = (MenuView.ItemView)convertView;
      if (this.forceShowIcon) {
         ((ListMenuItemView)convertView).setForceShowIcon(true);
      }

      itemView.initialize(this.getItem(position), 0);
      return convertView;
   }

   @Override
   public final void notifyDataSetChanged() {
      // Recomputed first so getCount and getItem see the new checked position when observers query
      // them.
      this.updateCheckedPosition();
      super.notifyDataSetChanged();
   }
}
