package org.evroren.twinme.ui;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.evroren.twinme.utils.CircularImageView;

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
        touch(control, 50, -1);
    }

    /** Presses the control for longer than a long press takes. */
    public static void press(View control) {
        touch(control, ViewConfiguration.getLongPressTimeout() + 100, -1);
    }

    /**
     * Taps a bare area that has no word by design (a dimmed overlay, a screen's bare content), in the
     * middle of its width and this far down it (0.5: its centre), where it shows beside a panel.
     */
    public static void tapBare(View area, float depth) {
        touch(area, 50, depth);
    }

    /** Drags the control sideways from its centre by that many pixels (negative: to the left), then lifts; the window draws a frame after each move. */
    public static void swipe(View control, float dx) {
        float[] centre = centreOf(control, -1);
        View root = control.getRootView();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, centre[0] + dx * step / 10, centre[1], 0));
            root.draw(frame);
        }
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, centre[0] + dx, centre[1], 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Two fingers on a bare area, this far down it and 100 pixels apart, spread until they stand that many times as far apart, then lift. */
    public static void pinch(View area, float depth, float spread) {
        // Out of a double tap's time: a finger down right after a tap would scale by its drag instead.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
        float[] centre = centreOf(area, depth);
        View root = area.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centre[0] - 50, centre[1], 0));
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int step = 0; step <= 10; step++) {
            twoFingers(root, down, step == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE, centre, 50 * (1 + (spread - 1) * step / 10));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        twoFingers(root, down, MotionEvent.ACTION_POINTER_UP | second, centre, 50 * spread);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, centre[0] - 50 * spread, centre[1], 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void twoFingers(View root, long down, int action, float[] centre, float half) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = centre[0] + (i == 0 ? -half : half);
            coords[i].y = centre[1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A depth of -1 is a control's centre, where it shows its word or icon. */
    private static void touch(View control, long holdMillis, float depth) {
        float[] centre = centreOf(control, depth);
        View root = control.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        long up = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * The control's centre (or the point so far down it) in its window, once it is laid out in sight,
     * shown with a size (and a word or an icon). Out of the window, its scrolling ancestors bring
     * where it lies (moved or not) into their sight.
     */
    private static float[] centreOf(View control, float depth) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View root = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        for (ViewParent parent = control.getParent(); parent instanceof View
                && (at[1] + control.getHeight() / 2 > root.getHeight() || at[1] + control.getHeight() / 2 < 0); parent = parent.getParent()) {
            View scroller = (View) parent;
            int[] frame = new int[2];
            scroller.getLocationInWindow(frame);
            int below = at[1] + control.getHeight() - Math.min(root.getHeight(), frame[1] + scroller.getHeight());
            int dy = below > 0 ? below : Math.min(0, at[1] - Math.max(0, frame[1]));
            if (scroller.canScrollVertically(dy)) {
                scroller.scrollBy(0, dy);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                control.getLocationInWindow(at);
            }
        }
        assertTrue("not shown: " + control, control.isShown());
        assertTrue("no size: " + control, control.getWidth() > 0 && control.getHeight() > 0);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() * (depth < 0 ? 0.5f : depth);
        assertTrue("out of the window: " + control, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        assertTrue("no word or icon: " + control, depth >= 0 || showsWordOrIcon(control) || showsWordOrIconAt(root, (int) x, (int) y));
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
        if (view.getForeground() != null && !(view.getForeground() instanceof android.graphics.drawable.RippleDrawable)) {
            return true;
        }
        if (view instanceof CircularImageView && ((CircularImageView) view).ready) {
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
