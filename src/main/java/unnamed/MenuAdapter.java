/*
 * Presents a menu's non-action items as a list while hiding the menu's expanded item.
 * updateSelection records that item's position in selectedIndex, getCount drops one entry for it
 * and getItem shifts later positions past it. getView binds each row to a MenuItemView, reusing
 * the passed view when there is one, and notifyDataSetChanged recomputes the hidden position
 * before notifying listeners.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuItemImpl;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import mobi.skred.app.R;
import org.evroren.twinme.ui.conversationActivity.MenuItemView;

public final class MenuAdapter extends BaseAdapter {

    public final ListMenuPresenter host;

    /**
     * Position of the hidden expanded item among the non-action items, or -1 when none is hidden.
     */
    public int selectedIndex = -1;

    public MenuAdapter(final ListMenuPresenter presenter) {

        this.host = presenter;
        this.updateSelection();
    }

    public final void updateSelection() {

        final MenuItemImpl item = this.host.menu.expandedItem;

        if (item != null) {
            this.host.menu.flagActionItems();

            final ArrayList<MenuItemImpl> items = this.host.menu.nonActionItems;
            for (int offset = 0, length = items.size(); offset < length; ++offset) {

                // Compared by identity; if the expanded item is not in the list, selectedIndex
                // falls back to -1.
                if (items.get(offset) == item) {
                    this.selectedIndex = offset;
                    return;
                }
            }
        }

        this.selectedIndex = -1;
    }

    @Override
    public MenuItemImpl getItem(int index) {

        this.host.menu.flagActionItems();

        final ArrayList<MenuItemImpl> items = this.host.menu.nonActionItems;
        // Positions at or after the hidden item skip over it: with items a, b, c, d and b hidden
        // at 1, index 1 returns c and index 2 returns d.
        if (this.selectedIndex >= 0 && index >= this.selectedIndex) {
            ++index;
        }

        return items.get(index);
    }

    @Override
    public int getCount() {

        this.host.menu.flagActionItems();

        int i = this.host.menu.nonActionItems.size();
        if (this.selectedIndex < 0) {
            return i;
        }

        return i - 1;
    }

    @Override
    public long getItemId(final int index) {
        return (long) index;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        if (view == null) {
            view = this.host.inflater.inflate(R.layout.abc_list_menu_item_layout, parent, false);
        }

        ((MenuItemView) view).initialize(this.getItem(position));

        return view;
    }

    @Override
    public void notifyDataSetChanged() {

        this.updateSelection();

        super.notifyDataSetChanged();
    }

}
