package org.evroren.twinme.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * A finger on the screen: the control is shown with a size and shows a word or an icon (its own, a
 * child's or one laid over it), and a down and an up at its centre go through its window, so
 * whatever lies on top there takes them. A control out of the window is scrolled into sight first.
 */
public final class Finger {

    private Finger() {
    }

    /** Taps the control. */
    public static void tap(View control) {
        touch(control, 50);
    }

    /** Presses the control for longer than a long press takes. */
    public static void press(View control) {
        touch(control, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void touch(View control, long holdMillis) {
        float[] centre = centreOf(control);
        View root = control.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        long up = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The control's centre in its window, once it is laid out in sight, shown with a size and a word or an icon. */
    private static float[] centreOf(View control) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View root = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        if (at[1] + control.getHeight() / 2 > root.getHeight() || at[1] + control.getHeight() / 2 < 0) {
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            control.getLocationInWindow(at);
        }
        assertTrue("not shown: " + control, control.isShown());
        assertTrue("no size: " + control, control.getWidth() > 0 && control.getHeight() > 0);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        assertTrue("out of the window: " + control, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        assertTrue("no word or icon: " + control, showsWordOrIcon(control) || showsWordOrIconAt(root, (int) x, (int) y));
        return new float[]{x, y};
    }

    /** The view or a shown child of it shows a word or an icon. */
    private static boolean showsWordOrIcon(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().toString().trim().length() > 0 || (text.getText().length() == 0 && text.getHint() != null && text.getHint().length() > 0)) {
                return true;
            }
            for (android.graphics.drawable.Drawable drawable : text.getCompoundDrawables()) {
                if (drawable != null) {
                    return true;
                }
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsWordOrIcon(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A shown view that lies at the point of the window shows a word or an icon of its own. */
    private static boolean showsWordOrIconAt(View view, int x, int y) {
        if (!view.isShown()) {
            return false;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsWordOrIconAt(group.getChildAt(i), x, y)) {
                    return true;
                }
            }
            return false;
        }
        return showsWordOrIcon(view);
    }
}
