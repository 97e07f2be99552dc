/*
 * Shows one menu item's action view inside a Toolbar in place of the toolbar's other children.
 * expandItemActionView moves toolbar.l and the item's action view into the toolbar. It then sets
 * aside in toolbar.I each child whose flags are not 2, except toolbar.e. collapseItemActionView
 * removes those two views and puts the set-aside children back. expandedItem records the expanded
 * item. updateMenuView collapses it when the current menu no longer holds it, and initForMenu
 * passes it to the old menu's d when menus change.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import androidx.appcompat.view.CollapsibleActionView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public final class ToolbarExpandedPresenter implements MenuPresenter {
    public final Toolbar toolbar;
    public MenuBuilder menu;
    public MenuItemImpl expandedItem;

    public ToolbarExpandedPresenter(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder, boolean closing) {
    }

    @Override
    public final void updateMenuView(boolean cleared) {
        // Only acts while an item is expanded. If the menu still holds that same item instance,
        // nothing happens; otherwise, including when no menu is set, the item is collapsed.
        if (this.expandedItem != null) {
            MenuBuilder menuBuilder = this.menu;
            if (menuBuilder != null) {
                int size = menuBuilder.j.size();
                for (int i = 0; i < size; i++) {
                    if (this.menu.getItem(i) == this.expandedItem) {
                        return;
                    }
                }
            }
            collapseItemActionView(this.expandedItem);
        }
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // Submenus are not handled here, so false leaves them to other presenters.
        return false;
    }

    @Override
    public final boolean flagActionItems() {
        return false;
    }

    @Override
    public final boolean collapseItemActionView(MenuItemImpl menuItemImpl) {
        Toolbar toolbar = this.toolbar;
        View view = toolbar.m;
        // The action view is told it is collapsing before it is removed.
        if (view instanceof CollapsibleActionView) {
            ((CollapsibleActionView) view).onActionViewCollapsed();
        }
        toolbar.removeView(toolbar.m);
        toolbar.removeView(toolbar.l);
        toolbar.m = null;
        ArrayList arrayList = toolbar.I;
        // expand stored children from the last index to the first, so adding from the end of the
        // list back puts them in their original relative order.
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            toolbar.addView((View) arrayList.get(size));
        }
        // Emptied so the next expand starts with no set-aside children.
        arrayList.clear();
        this.expandedItem = null;
        toolbar.requestLayout();
        menuItemImpl.G = false;
        menuItemImpl.r.p(false);
        toolbar.v();
        return true;
    }

    @Override
    public final int getId() {
        return 0;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {
    }

    @Override
    public final boolean expandItemActionView(MenuItemImpl menuItemImpl) {
        Toolbar toolbar = this.toolbar;
        toolbar.c();
        ViewParent parent = toolbar.l.getParent();
        // toolbar.l is detached from any other parent before being added, since a view can have
        // only one parent.
        if (parent != toolbar) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(toolbar.l);
            }
            toolbar.addView(toolbar.l);
        }
        View actionView = menuItemImpl.getActionView();
        toolbar.m = actionView;
        this.expandedItem = menuItemImpl;
        ViewParent parent2 = actionView.getParent();
        // An action view that is not yet in the toolbar is detached from any other parent and
        // given fresh layout params.
        if (parent2 != toolbar) {
            if (parent2 instanceof ViewGroup) {
                ((ViewGroup) parent2).removeView(toolbar.m);
            }
            ToolbarLayoutParams layoutParams = Toolbar.h();
            layoutParams.viewType = (toolbar.r & 112) | 8388611;
            // flags 2 marks the action view as a child to keep, which the loop below checks.
            layoutParams.flags = 2;
            toolbar.m.setLayoutParams(layoutParams);
            toolbar.addView(toolbar.m);
        }
        // Walks from the last child to the first, so removeViewAt does not shift the indices still
        // to be visited.
        for (int childCount = toolbar.getChildCount() - 1; childCount >= 0; childCount--) {
            View childAt = toolbar.getChildAt(childCount);
            // Every child other than toolbar.e whose flags are not 2 is removed and saved in I, so
            // collapse can restore it.
            if (((ToolbarLayoutParams) childAt.getLayoutParams()).flags != 2 && childAt != toolbar.e) {
                toolbar.removeViewAt(childCount);
                toolbar.I.add(childAt);
            }
        }
        toolbar.requestLayout();
        menuItemImpl.G = true;
        menuItemImpl.r.p(false);
        View view = toolbar.m;
        if (view instanceof CollapsibleActionView) {
            ((CollapsibleActionView) view).onActionViewExpanded();
        }
        toolbar.v();
        return true;
    }

    @Override
    public final void initForMenu(Context context, MenuBuilder menuBuilder) {
        MenuItemImpl menuItemImpl;
        MenuBuilder menuBuilder2 = this.menu;
        // Before switching to the new menu, an item still expanded in the old menu is passed to
        // that menu's d.
        if (!(menuBuilder2 == null || (menuItemImpl = this.expandedItem) == null)) {
            menuBuilder2.d(menuItemImpl);
        }
        this.menu = menuBuilder;
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // No state is saved, and onRestoreInstanceState ignores what it receives, so an expanded
        // item is not restored.
        return null;
    }
}
