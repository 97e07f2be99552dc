/*
 * Waits for a view to be laid out while attached to a window, then dispatches the controller's
 * pending adapter once. The dispatch is posted on the host view's next animation frame.
 */
package unnamed;

import android.view.View;

public final class LayoutAttachListener implements View.OnLayoutChangeListener {
    public final LayoutController controller;

    public final ActivityHolder holder;

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Throws NullPointerException when no view is given.
        v.getClass();

        if (v.isAttachedToWindow()) {

            // Removing itself first keeps later layout passes from firing this listener again.
            v.removeOnLayoutChangeListener(this);

            LayoutController layoutController = this.controller;
            DispatchAdapter e = layoutController.pendingAdapter;

            if (e != null) {

                // The pending adapter is cleared before posting, so a second listener seeing the
                // same controller finds null and posts nothing.
                layoutController.pendingAdapter = null;

                ActivityHolder activityHolder = holder;

                ViewProvider viewProvider = (ViewProvider) activityHolder.host;
                // Here the host is assumed to be a ViewProvider; any other host type throws
                // ClassCastException.
                viewProvider.getView().postOnAnimation(new DeferredAction(activityHolder, e, (byte) 29));
            }
        }
    }

    public LayoutAttachListener(LayoutController layoutController, ActivityHolder activityHolder) {

        controller = layoutController;
        holder = activityHolder;
    }
}
