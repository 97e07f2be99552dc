/*
 * Scrolls the edit-space screen smoothly so that the bottom view's lower edge becomes the scroll
 * target. Both kind values do the same thing.
 */
package unnamed;

import org.evroren.twinme.ui.spaces.EditSpaceActivity;

public final class ScrollToBottomRunnable implements Runnable {
    public final EditSpaceActivity activity;
    public final byte kind;
    public ScrollToBottomRunnable(EditSpaceActivity activity, byte kind) { this.kind = kind; this.activity = activity; }
    public final void run() {
        switch (kind) {
            default:
                int i = EditSpaceActivity.DESIGN_SIZE;
                // The target is the bottom view's laid-out bottom edge at the moment run executes,
                // and x stays 0.
                this.activity.scrollView.smoothScrollTo(0, activity.bottomView.getBottom());
                return;
            case 0:
                int i1 = EditSpaceActivity.DESIGN_SIZE;
                this.activity.scrollView.smoothScrollTo(0, activity.bottomView.getBottom());
                return;
        }
    }
}
