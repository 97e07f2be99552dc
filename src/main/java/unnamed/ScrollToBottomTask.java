/*
 * Smoothly scrolls the activity's scroll view to the vertical offset of bottomView's bottom edge.
 * The mode byte has no effect because both branches run the same scroll.
 */
package unnamed;

import org.evroren.twinme.ui.externalCallActivity.EditExternalCallActivity;

public final class ScrollToBottomTask implements Runnable {
    public final byte mode;
	public final EditExternalCallActivity activity;
    
    public ScrollToBottomTask(EditExternalCallActivity context, byte byte0) {
        mode = byte0;
        activity = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
				activity.scrollView.smoothScrollTo(0, activity.bottomView.getBottom());
                break;

            case 0:
            	activity.scrollView.smoothScrollTo(0, activity.bottomView.getBottom());
                break;
        }
    }

}
