/*
 * runOnPreDraw registers a single listener for both pre-draw and attach-state events. The first
 * pre-draw unregisters both and then runs the action. A detach before that unregisters both
 * without running it. The stored observer is replaced on reattach, and each removal falls back to
 * the view's current observer once the stored one is no longer alive.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs an action once, right before the view is next drawn, then removes its listeners.
 */
public final class OnPreDrawRunnable implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final View view;
    public ViewTreeObserver observer;
    public final Runnable action;

    public OnPreDrawRunnable(View view, Runnable action) {
        this.view = view;
        this.observer = view.getViewTreeObserver();
        this.action = action;
    }

    public static void runOnPreDraw(View view, Runnable action) {
        if (view == null) {
            // A null view is reported and nothing is registered, so the action never runs.
            Log2.reportError("view == null");
            return;
        }
        OnPreDrawRunnable listener = new OnPreDrawRunnable(view, action);
        view.getViewTreeObserver().addOnPreDrawListener(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    @Override
    public boolean onPreDraw() {
        // A ViewTreeObserver can die when the view's tree changes; removing from a dead one would
        // throw, hence the fallback.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
        action.run();
        // Returning true lets the pending draw go ahead; the action only runs beforehand.
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // A reattached view gets a new tree observer, and keeping it lets later removal target the
        // observer the listener actually sits on.
        observer = v.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
    }
}
