package unnamed;

import android.transition.Transition;
import android.view.View;

import java.util.ArrayList;

/**
 * Hears the end of a transition once: it then runs the completion, or hides the view that stood
 * in for the shared elements and shows the shared views again.
 */
public final class ViewTransitionListener implements Transition.TransitionListener {
    public final View view;
    public final ArrayList<View> views;
    public final Runnable completion;

    public ViewTransitionListener(View view, ArrayList<View> views) {
        this.view = view;
        this.views = views;
        this.completion = null;
    }

    public ViewTransitionListener(Runnable completion) {
        this.view = null;
        this.views = null;
        this.completion = completion;
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        transition.removeListener(this);
        if (completion != null) {
            completion.run();
            return;
        }
        view.setVisibility(View.GONE);
        for (View sharedView : views) {
            sharedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
