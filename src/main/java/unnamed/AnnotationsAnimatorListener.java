/*
 * Listens for the end of an annotations animation and acts on a kind byte. Kind 0 records the
 * view's current height as its base and moves the action view to sit on it. Any other kind hides
 * the view and the activity's overlay and container, then restores the theme's bar colors. Start,
 * cancel and repeat events are ignored.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import org.evroren.twinme.ui.conversationActivity.AnnotationsView;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

public final class AnnotationsAnimatorListener implements Animator.AnimatorListener {
    public final byte kind;

    public final AnnotationsView view;

    public AnnotationsAnimatorListener(AnnotationsView view, byte kind) {

        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            case 0:
                var view = this.view;
                // The flag is set before the height check, so it is set even when nothing moves.
                view.animating = true;
                // The action view is moved only when the height changed since the last end. For
                // example, a base of 800 and a new height of 900 gives a base of 900.
                if (view.baseY != view.getHeight()) {
                    view.baseY = view.getHeight();
                    // Places the action view's top at the base minus the action view's height, so
                    // its bottom edge sits on the base line.
                    view.actionView.setY(((view.baseY - AnnotationsView.actionViewHeightOf(view))));
                }
                return;

            default:
                // Reaching here means the kind was not 0. In practice this is the hide animation's
                // listener.
                view = this.view;
                view.hidden = true;
                var activity = view.observer;
                activity.overlayView.setVisibility(View.INVISIBLE);
                activity.annotationsContainer.setVisibility(View.INVISIBLE);
                activity.setBarColors(Theme.statusBarColor, Theme.navigationBarColor);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
