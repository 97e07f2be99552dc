/*
 * Builds, caches and shows a popup menu anchored to a view. getPopup() creates the popup when it
 * is first needed, using the current settings, and keeps it until onPopupDismissed() drops it.
 * Changes to modal, gravity, anchor or the click listener therefore take effect only on the next
 * build. showAt() builds the popup if needed, optionally positions it at an offset, and shows it.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import mobi.skred.app.R;

public class MenuPopupHelper {
    public final MenuBuilder adapter;
    public final int anchorOffset;
    public final Context context;
    public boolean modal;
    public View anchorView;
    public MenuPopupBase popup;
    public final boolean overlapAnchor;
    public PopupWindow.OnDismissListener dismissListener;
    public MenuItemClickListener itemClickListener;
    public int gravity = Gravity.START;
    /**
     * One touch listener is created per helper and given to every popup it builds.
     */
    public final PopupTouchListener touchListener = new PopupTouchListener(this);

    public MenuPopupHelper(Context context2, MenuBuilder adapter2, View anchorView2, boolean overlapAnchor2, int anchorOffset2, int theme) {
        this.context = context2;
        this.adapter = adapter2;
        this.anchorView = anchorView2;
        this.overlapAnchor = overlapAnchor2;
        this.anchorOffset = anchorOffset2;
    }

    public final MenuPopupBase getPopup() {
        MenuPopupBase standardPopup;
        MenuPopupBase cascadingPopup;
        MenuPopupBase popup2 = this.popup;
        if (popup2 == null) {
            Display display = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            // Real size includes system decoration areas; taking the smaller of width and height
            // makes the check the same in either rotation.
            display.getRealSize(point);
            Context context2 = this.context;
            // Screens whose smaller real side reaches the cascading-menu minimum get
            // AnnotationPopup, which receives the menu afterwards through setMenu. Smaller screens
            // get AnnotationMenu, which also takes the menu in its constructor.
            if (Math.min(point.x, point.y) >= context2.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
                cascadingPopup = new AnnotationPopup(context2, this.anchorView, this.anchorOffset, this.overlapAnchor);
            } else {
                cascadingPopup = new AnnotationMenu(context2, this.adapter, this.anchorView, this.anchorOffset, this.overlapAnchor);
            }
            standardPopup = cascadingPopup;
            standardPopup.setMenu(this.adapter);
            standardPopup.setTouchInterceptor(this.touchListener);
            standardPopup.setAnchorView(this.anchorView);
            standardPopup.setOnItemClickListener(this.itemClickListener);
            standardPopup.setModal(this.modal);
            standardPopup.setGravity(this.gravity);
            this.popup = standardPopup;
            popup2 = standardPopup;
        }
        return popup2;
    }

    public final boolean isShowing() {
        MenuPopup menuPopup = this.popup;
        // False when no popup has been built, or when the cached one was dismissed and cleared.
        return menuPopup != null && menuPopup.isShowing();
    }

    public void onPopupDismissed() {
        // The cache is cleared before the listener runs, so a listener that shows the menu again
        // from onDismiss gets a newly built popup.
        this.popup = null;
        PopupWindow.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public final void showAt(int x, int y, boolean useOffset, boolean hasContentRect) {
        MenuPopupBase popup2 = getPopup();
        // The hasContentRect flag sets overlap for this showing and replaces the overlapAnchor
        // value given at build time.
        popup2.setOverlapAnchor(hasContentRect);
        if (useOffset) {
            // Masking with 7 keeps the horizontal gravity, and 5 is RIGHT once START/END are
            // resolved for the anchor's layout direction. In that case x is moved left by the
            // anchor's width.
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchorView.getLayoutDirection()) & 7) == 5) {
                x -= this.anchorView.getWidth();
            }
            popup2.setHorizontalOffset(x);
            popup2.setVerticalOffset(y);
            float dpPx = this.context.getResources().getDisplayMetrics().density;
            // The epicentre is a 48dp square centred on the offset point; for example, density 2.0
            // gives halfWidth 48 and Rect(x-48, y-48, x+48, y+48). Without useOffset, any
            // epicentre set earlier on the cached popup is kept.
            int halfWidth = (int) ((dpPx * 48.0f) / 2.0f);
            popup2.epicenterBounds = new Rect(x - halfWidth, y - halfWidth, x + halfWidth, y + halfWidth);
        }
        popup2.show();
    }
}
