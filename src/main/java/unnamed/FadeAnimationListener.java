package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Marks the audio source selector busy while its rows fade, and hides it once they have faded out.
 */
public final class FadeAnimationListener extends AnimatorListenerAdapter {

    public final AudioSourceSelectView view;
    public final boolean fadeOut;

    public FadeAnimationListener(AudioSourceSelectView view, boolean fadeOut) {
        this.view = view;
        this.fadeOut = fadeOut;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animating = false;
        if (fadeOut) {
            view.setVisibility(View.GONE);
        }
    }
}
