/*
 * Keeps the spinner popup together with the global-layout listener that was registered on its
 * anchor spinner's view tree, so that dismissing the popup can unregister exactly that listener.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/** Stops following the spinner's layout once its popup is dismissed. */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final SpinnerPopupWindow popup;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public PopupDismissListener(SpinnerPopupWindow popup, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        this.popup = popup;
        this.layoutListener = layoutListener;
    }

    @Override
    public void onDismiss() {
        ViewTreeObserver observer = popup.anchorSpinner.getViewTreeObserver();
        if (observer != null) {
            // The listener is removed only if the anchor returns an observer; otherwise the
            // dismissal does nothing.
            observer.removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
