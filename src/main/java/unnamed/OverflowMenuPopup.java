/*
 * Popup helper for a toolbar presenter's menus. Its mode is set by the constructor used: the
 * SubMenuBuilder constructor sets kind 0, the MenuBuilder constructor kind 1. Both constructors
 * store presenter.B in h and, when i exists, set it as i's callback. c() resets the presenter
 * fields for that mode before calling the superclass.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import android.content.Context;
import android.view.View;

import mobi.skred.app.R;

public final class OverflowMenuPopup extends MenuPopupHelper {
    public final byte kind;
    public final androidx.appcompat.widget.b presenter;

    public OverflowMenuPopup(androidx.appcompat.widget.b presenter, Context context, SubMenuBuilder subMenu, View view) {
        super(context, subMenu, view, false, R.attr.actionOverflowMenuStyle, 0);
        this.kind = 0;
        this.presenter = presenter;
        // Unless the 0x20 bit of subMenu.E.B is set, the anchor view e becomes presenter.n, or
        // presenter.l when n is null.
        if ((subMenu.E.B & 0x20) != 32) {
            View anchor = presenter.n;
            this.e = anchor == null ? (View) presenter.l : anchor;
        }
        DispatchWrapper callback = (DispatchWrapper) (this.h = presenter.B);
        MenuPresenter popup = this.i;
        // i may not exist yet; the callback is set on it only when it does.
        if (popup != null) {
            popup.setCallback(callback);
        }
    }

    public OverflowMenuPopup(androidx.appcompat.widget.b presenter, Context context, MenuBuilder menuBuilder, View view) {
        super(context, menuBuilder, view, true, R.attr.actionOverflowMenuStyle, 0);
        this.kind = 1;
        this.presenter = presenter;
        this.f = 8388613;
        DispatchWrapper callback = (DispatchWrapper) (this.h = presenter.B);
        MenuPresenter popup = this.i;
        if (popup != null) {
            popup.setCallback(callback);
        }
    }

    @Override
    public final void c() {
        androidx.appcompat.widget.b presenter = this.presenter;
        switch (this.kind) {
            case 0:
                // Kind 0 clears the presenter's y and sets its C to 0 before the superclass runs.
                presenter.y = null;
                presenter.C = 0;
                super.c();
                return;
            default:
                // Kind 1 calls c(true) on the presenter's menu, if one is set, and clears x before
                // the superclass runs.
                MenuBuilder menuBuilder = presenter.g;
                if (menuBuilder != null) {
                    menuBuilder.c(true);
                }
                presenter.x = null;
                super.c();
                return;
        }
    }
}
