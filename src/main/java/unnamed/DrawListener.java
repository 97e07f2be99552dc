package unnamed;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

/**
 * Runs work of a screen at its next draw: the work waits in runnable and is posted when the
 * window draws; run() unhooks the listener.
 */
public final class DrawListener implements Runnable, ViewTreeObserver.OnDrawListener, Executor {
    public final Activity activity;
    public Runnable runnable;
    public boolean hooked;

    public DrawListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the work for the next draw and asks for one.
     */
    @Override
    public void execute(Runnable command) {
        runnable = command;
        View decorView = activity.getWindow().getDecorView();
        if (!hooked) {
            hooked = true;
            decorView.getViewTreeObserver().addOnDrawListener(this);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            decorView.invalidate();
        } else {
            decorView.postInvalidate();
        }
    }

    @Override
    public void onDraw() {
        if (runnable != null) {
            View decorView = activity.getWindow().getDecorView();
            decorView.post(new TaggedRunnable(this, (byte) 9));
            decorView.post(this);
        }
    }

    /**
     * A draw listener can't be removed while the tree draws, so this runs posted.
     */
    @Override
    public void run() {
        hooked = false;
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
