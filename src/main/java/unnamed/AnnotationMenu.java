/*
 * Turns a MenuBuilder into a one-level list shown under the anchor in a single MenuPopupWindow,
 * which is reused on every show. Each show rebuilds the adapter from the menu's items as they are
 * at that moment. When overflowOnly is set, only the items that are not action items are listed. A
 * tap runs the item at the tapped position, then dismisses.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import java.util.ArrayList;

/**
 * A menu of one level shown as a list under its anchor; a tap on a row runs its item and closes
 * the menu.
 */
public class AnnotationMenu implements MenuPopup {
    public final Context context;
    public final MenuBuilder menu;
    public final AnnotationManager popup;
    public final boolean overflowOnly;
    public View anchorView;
    /** The anchor that the menu shows under, while it shows. */
    public View shownAnchorView;

    public AnnotationMenu(Context context, MenuBuilder menu, View anchorView, int popupStyleAttr, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popup = new MenuPopupWindow(context, null, popupStyleAttr, 0);
    }

    @Override
    public void show() {
        // A show while the menu is already showing is ignored, so the list stays as it is.
        if (isShowing()) {
            return;
        }
        // The click listener indexes this list, so row positions match the items as they were when
        // the menu was shown.
        ArrayList<MenuItemImpl> items = overflowOnly ? menu.getNonActionItems() : menu.getVisibleItems();
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        for (MenuItemImpl item : items) {
            adapter.add(item.getTitle());
        }
        popup.setAdapter(adapter);
        popup.itemClickListener = (parent, view, position, id) -> {
            menu.performItemAction(items.get(position), 0);
            dismiss();
        };
        popup.anchorView = anchorView;
        // Because modal is set, AnnotationManager builds the list with hijackFocus false.
        popup.modal = true;
        shownAnchorView = anchorView;
        popup.show();
    }

    @Override
    public boolean isShowing() {
        return popup.isShowing();
    }

    @Override
    public void dismiss() {
        // When the menu is not showing, only shownAnchorView is cleared.
        if (isShowing()) {
            popup.dismiss();
        }
        shownAnchorView = null;
    }

    @Override
    public PopupListView getAnchor() {
        return popup.getAnchor();
    }
}
