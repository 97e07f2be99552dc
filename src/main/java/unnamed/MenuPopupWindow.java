/*
 * A popup window whose drop-down list reports hover and menu events back to it; it forwards them
 * to an optional MenuHoverCallback. At class load it looks up PopupWindow's setTouchModal by
 * reflection, but only on Android P or older.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public final class MenuPopupWindow extends AnnotationManager implements MenuActionListener {
    public static Method setTouchModalMethod;

    static {
        try {
            // On newer releases the field is never set and stays null.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                setTouchModalMethod = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            }
        } catch (NoSuchMethodException e) {
            // A missing method is only logged, leaving the field null.
            Log.i("MenuPopupWindow", "Could not find method setTouchModal() on PopupWindow. Oh well.");
        }
    }

    public MenuHoverCallback callback;

    public MenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final PopupListView createDropDownListView(Context context, boolean hoverListener) {
        MenuDropDownListView listView = new MenuDropDownListView(context, hoverListener);
        // The list view calls back into this window, which relays to `callback`.
        listView.setHoverListener(this);
        return listView;
    }

    @Override
    public final void onMenuAction(MenuBuilder menu, MenuItem item) {
        MenuHoverCallback callback = this.callback;
        // Without a callback, menu and state events are dropped.
        if (callback != null) {
            callback.onMenuEvent(menu, item);
        }
    }

    @Override
    public final void onStateChanged(MenuBuilder menu, MenuItemImpl item) {
        MenuHoverCallback callback = this.callback;
        if (callback != null) {
            callback.onItemEvent(menu, item);
        }
    }
}
