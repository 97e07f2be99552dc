/*
 * Drop-down menu list that tells a listener which menu item the pointer hovers over and maps
 * directional keys to opening the selected item's submenu or closing the menu. Both handlers find
 * the MenuItemAdapter beneath a possible HeaderViewListAdapter wrapper. Hover positions are
 * shifted by the header count before lookup, and the key pair is fixed at construction from the
 * layout direction.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public final class MenuDropDownListView extends PopupListView {
    public final byte submenuKeyCode, backKeyCode;
    public MenuItemImpl hoveredItem;
    public MenuActionListener hoverListener;

    public MenuDropDownListView(Context c, boolean hijackFocus) {
        super(c, hijackFocus);
        // The keys opening and closing a submenu are swapped in right-to-left layouts.
        if (1 == c.getResources().getConfiguration().getLayoutDirection()) {
            submenuKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            backKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        } else {
            submenuKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            backKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        }
    }

    @Override
    public final boolean onHoverEvent(MotionEvent e) {
        // With no listener set, nothing is tracked, but the event still reaches the superclass.
        MenuActionListener l = hoverListener;
        if (l != null) {
            final ListAdapter listAdapter = getAdapter();
            MenuItemAdapter adapter;
            final int headersCount;
            if (listAdapter instanceof HeaderViewListAdapter) {
                final HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listAdapter;
                headersCount = headerAdapter.getHeadersCount();
                adapter = (MenuItemAdapter) headerAdapter.getWrappedAdapter();
            } else {
                headersCount = 0;
                adapter = (MenuItemAdapter) listAdapter;
            }
            final int position;
            final int index;
            final MenuItemImpl item;
            // A hover exit, a point off every row, or a header or footer row yields no item; with
            // one header, list position 3 maps to adapter index 2.
            if (MotionEvent.ACTION_HOVER_EXIT != e.getAction()
                && (position = pointToPosition((int) e.getX(), (int) e.getY())) != -1
                && (index = position - headersCount) >= 0 && index < adapter.getCount()) {
                item = adapter.getItem(index);
            } else {
                item = null;
            }
            // Only a change of item is reported: the item left gets onMenuAction, then the new one
            // gets onStateChanged, and hoveredItem follows even when the new item is null.
            if (hoveredItem != item) {
                final MenuBuilder menu = adapter.menu;
                if (hoveredItem != null) {
                    l.onMenuAction(menu, hoveredItem);
                }
                if ((hoveredItem = item) != null) {
                    l.onStateChanged(menu, item);
                }
            }
        }
        return super.onHoverEvent(e);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        final ListMenuItemView selectedView = (ListMenuItemView) this.getSelectedView();
        // The submenu key is consumed whenever a row is selected, even when that item is disabled
        // or has no submenu.
        if (selectedView != null && keyCode == submenuKeyCode) {
            // Open the submenu of the selected item.
            if (selectedView.isEnabled() && selectedView.getItemData().hasSubMenu()) {
                performItemClick(selectedView, this.getSelectedItemPosition(), this.getSelectedItemId());
            }
            return true;
        } else if (selectedView != null && keyCode == backKeyCode) {
            // The back key clears the selection before the menu closes.
            this.setSelection(AbsListView.INVALID_POSITION);
            // Close the menu shown by this list.
            final ListAdapter listAdapter = this.getAdapter();
            final MenuItemAdapter adapter;
            if (listAdapter instanceof HeaderViewListAdapter) {
                adapter = (MenuItemAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
            } else {
                adapter = (MenuItemAdapter) listAdapter;
            }
            adapter.menu.close(false);
            return true;
        } else {
            // With no selected row, both keys fall through to the default list handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setHoverListener(MenuActionListener listener) {
        hoverListener = listener;
    }
}
