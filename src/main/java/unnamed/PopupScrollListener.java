/*
 * Handles scroll events for a list shown in a popup. When the user starts a touch scroll and the
 * popup's input method mode is not INPUT_METHOD_NOT_NEEDED, it cancels the pending popupUpdater on
 * the handler and runs it at once, provided the window has a content view. Other scroll states,
 * and every onScroll call, do nothing.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

/** On a touch scroll, runs the popup's pending update at once unless the popup's input method is not needed */
public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final AnnotationManager popup;

    public PopupScrollListener(AnnotationManager popup) {
        this.popup = popup;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Do Nothing.
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        final AnnotationManager outer = this.popup;
        final PopupWindow window = outer.popup;

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (window.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED) {
                return;
            }

            if (window.getContentView() != null) {
                // Removing the queued callback first keeps popupUpdater from running a second time
                // later from the handler's queue.
                outer.handler.removeCallbacks(outer.popupUpdater);
                outer.popupUpdater.run();
            }
        }
    }
}
