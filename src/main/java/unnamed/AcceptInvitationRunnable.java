/*
 * Runnable that works one invitation screen's action view according to kind. Kind 0 measures the
 * overlay and action views, then on its first run only places the action view below the screen and
 * animates its Y upward over 300 ms, with an OpenAnimatorListener attached. Kinds 1 and 2 finish
 * the activity. Any other kind re-measures and sets the action view straight to the same final
 * position without animating.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;

import org.evroren.twinme.ui.AcceptInvitationActivity;

public final class AcceptInvitationRunnable implements Runnable
{
    public final byte kind;
    public final AcceptInvitationActivity activity;
    
    public AcceptInvitationRunnable(final AcceptInvitationActivity activity, final byte kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        final AcceptInvitationActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                activity.overlayHeight = activity.overlayView.getHeight();
                activity.actionHeight = activity.actionView.getHeight();
                // The animationStarted flag limits the slide-in to one run; later kind-0 runs only
                // refresh the stored heights.
                if (activity.animationStarted) {
                    return;
                }
                activity.animationStarted = true;
                // Both animationEnded and closeRequested are reset to false together before the
                // animation is built.
                activity.animationEnded = (activity.closeRequested = false);
                // Start below the screen and slide the action view up.
                activity.actionView.setY((float)Theme.displayHeight);
                activity.actionView.invalidate();
                if (activity.closeRequested) {
                    return;
                }
                activity.overlayView.setAlpha(1.0f);
                final int overlayHeight = activity.overlayHeight;
                final int actionHeight = activity.actionHeight;
                final ArrayList<Animator> list = new ArrayList<>();
                final ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(activity.actionView,
                        PropertyValuesHolder.ofFloat(View.Y, (float)overlayHeight, (float)(overlayHeight - actionHeight)));
                final AnimatorSet set = DrawableUtils.createAnimatorSet(ofPropertyValuesHolder, 300L, list, ofPropertyValuesHolder);
                set.playTogether(list);
                set.start();
                set.addListener(new OpenAnimatorListener(activity, (byte) 0));
                return;
            }
            case 1:
            case 2:
                activity.finish();
                return;
            default:
                // Uses the same end position as the animation, overlayHeight minus actionHeight,
                // but applies it at once from freshly measured heights.
                activity.overlayHeight = activity.overlayView.getHeight();
                activity.actionHeight = activity.actionView.getHeight();
                activity.actionView.setY((float)(activity.overlayHeight - activity.actionHeight));
                activity.actionView.invalidate();
                return;
        }
    }
}
