/*
 * Listens to a MenuSelectValueView animation, and only the animation's end has an effect. Mode 0
 * marks the opening done. Any other mode treats the end as the close: it hides the overlay, marks
 * the close done and tells the view's listener. Cancel, start and repeat do nothing in any mode.
 */
package unnamed;

import android.animation.Animator;

import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;

public final class MenuSelectAnimatorListener implements Animator.AnimatorListener {

    /**
     * 0 stands for the opening animation; any other value is handled as the closing one.
     */
    public final byte mode;
    public final MenuSelectValueView view;

    public MenuSelectAnimatorListener(MenuSelectValueView view, byte mode) {
        this.mode = mode;
        this.view = view;
    }

    private final void ignoreCancel(Animator animator) {}

    private final void ignoreStart(Animator animator) {}

    private final void ignoreRepeat(Animator animator) {}

    private final void ignoreEnd(Animator animator) {}

    private final void ignoreStartReversed(Animator animator) {}

    private final void ignoreEndReversed(Animator animator) {}

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (mode){
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
           switch (mode){
               case 0:
                   view.openAnimationDone = true;
                   return;
               default:
                   // Alpha goes to 0 before the flag and the callback, so the listener sees the
                   // overlay already hidden.
                   view.overlayView.setAlpha(0f);
                   view.closeAnimationDone = true;

                   // listener must be non-null here, or this throws NullPointerException.
                   view.listener.onFinished();
                   return;
            }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            default:
                return;
        }
    }
}
