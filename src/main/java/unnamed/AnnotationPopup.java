package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import java.util.ArrayList;

/**
 * A menu whose sub-menus open in cascade: each level is a list shown beside the row that opened
 * it; a tap on a row without a sub-menu runs its item and closes every level.
 */
public class AnnotationPopup implements MenuPopup {
    public final Context context;
    public final View anchorView;
    public final int popupStyleAttr;
    public final boolean overflowOnly;
    /** The levels that show, the root first. */
    public final ArrayList<TrackInfo> showingMenus = new ArrayList<>();
    /** The menus added before the popup shows. */
    public final ArrayList<MenuBuilder> pendingMenus = new ArrayList<>();
    /** The anchor that the root level shows under, while it shows. */
    public View shownAnchorView;

    public AnnotationPopup(Context context, View anchorView, int popupStyleAttr, boolean overflowOnly) {
        this.context = context;
        this.anchorView = anchorView;
        this.popupStyleAttr = popupStyleAttr;
        this.overflowOnly = overflowOnly;
    }

    /**
     * Adds a level: shown at once when the popup shows, else when it is shown.
     */
    public void addMenu(MenuBuilder menu) {
        if (isShowing()) {
            showMenu(menu, this.showingMenus.get(this.showingMenus.size() - 1).window.anchorView);
        } else {
            this.pendingMenus.add(menu);
        }
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        this.shownAnchorView = this.anchorView;
        for (MenuBuilder menu : this.pendingMenus) {
            showMenu(menu, this.anchorView);
        }
        this.pendingMenus.clear();
    }

    private void showMenu(MenuBuilder menu, View anchor) {
        ArrayList<MenuItemImpl> items = this.overflowOnly ? menu.getNonActionItems() : menu.getVisibleItems();
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1);
        for (MenuItemImpl item : items) {
            adapter.add(item.getTitle());
        }
        MenuPopupWindow window = new MenuPopupWindow(this.context, null, this.popupStyleAttr, 0);
        window.setAdapter(adapter);
        window.itemClickListener = (parent, view, position, id) -> {
            MenuItemImpl item = items.get(position);
            if (item.hasSubMenu()) {
                showMenu((MenuBuilder) item.getSubMenu(), view);
            } else {
                menu.performItemAction(item, 0);
                dismiss();
            }
        };
        window.anchorView = anchor;
        window.modal = true;
        this.showingMenus.add(new TrackInfo(window, menu, this.showingMenus.size()));
        window.show();
    }

    @Override
    public boolean isShowing() {
        return !this.showingMenus.isEmpty() && this.showingMenus.get(0).window.isShowing();
    }

    /**
     * Closes every level, the deepest first.
     */
    @Override
    public void dismiss() {
        for (int index = this.showingMenus.size() - 1; index >= 0; index--) {
            MenuPopupWindow window = this.showingMenus.get(index).window;
            if (window.isShowing()) {
                window.dismiss();
            }
        }
        this.showingMenus.clear();
        this.shownAnchorView = null;
    }

    @Override
    public PopupListView getAnchor() {
        return this.showingMenus.isEmpty() ? null : this.showingMenus.get(this.showingMenus.size() - 1).window.getAnchor();
    }
}
