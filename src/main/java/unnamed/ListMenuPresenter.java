/*
 * Presents a MenuBuilder as a list. adapter turns positions into menu items, and clicks are sent
 * back to the menu as item actions. Hierarchy state of the expanded menu view is saved and
 * restored under the Bundle key "android:menu:list". A selected sub menu that has visible items
 * opens in an alert dialog, backed by a new ListMenuPresenter whose callback is a
 * MenuDialogHelper. presenterCallback receives close and open-sub-menu notices.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.ExpandedMenuView;

public final class ListMenuPresenter implements MenuPresenter, AdapterView.OnItemClickListener {
    /**
     * Null until onSubMenuSelected creates one for a dialog presenter; the refresh methods skip it
     * while it is null.
     */
    public MenuAdapter adapter;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Assigned directly as a field, as onSubMenuSelected does for the dialog presenter; may stay
     * null.
     */
    public PresenterCallback presenterCallback;
    public MenuBuilder menu;
    public ExpandedMenuView menuView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter maps the list position to the menu item, and the menu performs it with flags
        // 0.
        this.menu.performItemAction(this.adapter.getItem(position), this, 0);
    }

    public ListMenuPresenter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void initialize(Context context, MenuBuilder menu) {
        if (this.context != null) {
            this.context = context;
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(context);
            }
        }
        // The adapter is refreshed after the new menu is stored, so the list shows that menu's
        // items.
        this.menu = menu;
        MenuAdapter menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCallback(PresenterCallback presenterCallback) {
        throw null;
    }

    @Override
    public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        PresenterCallback presenterCallback = this.presenterCallback;
        if (presenterCallback != null) {
            presenterCallback.onMenuClosed(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItem(MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItem(MenuItemImpl item) {
        return false;
    }

    @Override
    public void refreshMenuView(boolean cleared) {
        // The cleared flag is ignored; the whole list is always refreshed.
        MenuAdapter menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Parcelable saveState() {
        // Returns null when no menu view exists, so nothing is saved for a presenter that was
        // never shown.
        if (this.menuView == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        SparseArray<Parcelable> sparseArray = new SparseArray<>();
        ExpandedMenuView expandedMenuView = this.menuView;
        if (expandedMenuView != null) {
            expandedMenuView.saveHierarchyState(sparseArray);
        }
        bundle.putSparseParcelableArray("android:menu:list", sparseArray);
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state) {
        // state must be the Bundle that saveState returned. If the saved array is present,
        // menuView must be set too.
        SparseArray sparseParcelableArray = ((Bundle) state).getSparseParcelableArray("android:menu:list");
        if (sparseParcelableArray != null) {
            this.menuView.restoreHierarchyState(sparseParcelableArray);
        }
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A sub menu with no visible items is never shown and is reported as not handled.
        boolean hasVisibleItems = subMenu.hasVisibleItems();
        Context subMenuContext = subMenu.context;
        if (!hasVisibleItems) {
            return false;
        }
        // Show the sub menu as a list inside a dialog.
        MenuDialogHelper helper = new MenuDialogHelper();
        helper.menu = subMenu;
        AlertDialogBuilder builder = new AlertDialogBuilder(subMenuContext);
        ListMenuPresenter listPresenter = new ListMenuPresenter(builder.getContext());
        helper.presenter = listPresenter;
        // The helper is the dialog presenter's callback, so it gets that presenter's close and
        // open notices.
        listPresenter.presenterCallback = helper;
        subMenu.addMenuPresenter(listPresenter, subMenuContext);
        ListMenuPresenter helperPresenter = helper.presenter;
        MenuAdapter menuAdapter = helperPresenter.adapter;
        // The adapter is made only once and kept on the presenter, so it can be reused.
        if (menuAdapter == null) {
            menuAdapter = new MenuAdapter(helperPresenter);
            helperPresenter.adapter = menuAdapter;
        }
        DialogParams params = builder.params;
        params.adapter = menuAdapter;
        params.onClickListener = helper;
        View headerView = subMenu.headerView;
        // A custom header view takes the place of the sub menu's icon and title.
        if (headerView != null) {
            params.customTitleView = headerView;
        } else {
            params.icon = subMenu.headerIcon;
            builder.setTitle(subMenu.headerTitle);
        }
        params.onKeyListener = helper;
        (helper.dialog = builder.create()).setOnDismissListener(helper);
        WindowManager.LayoutParams attributes = helper.dialog.getWindow().getAttributes();
        // TYPE_APPLICATION_ATTACHED_DIALOG, FLAG_ALT_FOCUSABLE_IM
        attributes.type = 1003;
        attributes.flags |= 0x20000;
        helper.dialog.show();
        // Runs only after the dialog is shown. Returning true tells the menu that the sub menu was
        // handled.
        PresenterCallback presenterCallback = this.presenterCallback;
        if (presenterCallback != null) {
            presenterCallback.onOpenSubMenu(subMenu);
        }
        return true;
    }
}
