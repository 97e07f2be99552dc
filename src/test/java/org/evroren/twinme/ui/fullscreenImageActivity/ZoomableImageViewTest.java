/*
 * Builds a ZoomableImageView in a FrameLayout, gives it a 2000x1000 bitmap, lays it out at
 * 1080x1920 and reads its image matrix after each gesture. touch puts every pointer on the row y
 * 960, so only the fingers' horizontal spread drives the pinch.
 */
package org.evroren.twinme.ui.fullscreenImageActivity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A full-screen image fits the view, zooms up to 3x under a pinch and pans only within its bounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomableImageViewTest {

    /**
     * One down time serves every event of the test, the second gesture included.
     */
    private final long downTime = SystemClock.uptimeMillis();

    private void touch(View view, int action, float... xs) {
        // One entry per x; each pointer's id is its index, so the second finger matches pointer
        // index 1 in the POINTER_DOWN action.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            // 960 is half the view's 1920 height, so a pinch's focus lies on the vertical centre.
            coords[i].y = 960;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static float[] values(View view) {
        float[] values = new float[9];
        ((ZoomableImageView) view).getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void fitsZoomsAndPansWithinBounds() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ZoomableImageView view = new ZoomableImageView(RuntimeEnvironment.getApplication(), null);
        parent.addView(view);
        view.setImageBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);

        // Fitted: 1080x540, centred vertically.
        assertEquals(0.54f, values(view)[Matrix.MSCALE_X], 0.001f);
        // Fit scale is min(1080/2000, 1920/1000) = 0.54, so the image is 540 high and (1920-540)/2
        // = 690 from the top.
        assertEquals(690f, values(view)[Matrix.MTRANS_Y], 0.5f);

        // A pinch that spreads the fingers fourfold stops at 3x, about the view's centre.
        touch(view, MotionEvent.ACTION_DOWN, 440);
        // The second finger lands 200 px from the first; the moves spread them to 400, then 1600.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 440, 640);
        touch(view, MotionEvent.ACTION_MOVE, 340, 740);
        touch(view, MotionEvent.ACTION_MOVE, 0, 1600);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1600);
        touch(view, MotionEvent.ACTION_UP, 0);
        // 3 x 0.54 = 1.62. Scaling about x 540 from translation 0 gives 540 - 3 x 540 = -1080.
        assertEquals(1.62f, values(view)[Matrix.MSCALE_X], 0.001f);
        assertEquals(-1080f, values(view)[Matrix.MTRANS_X], 0.5f);

        // A drag far to the right stops at the image's left edge.
        touch(view, MotionEvent.ACTION_DOWN, 100);
        // Unclamped the translation would be -1080 + 2000 = 920; it stops at 0, the image's left
        // edge on the view's.
        touch(view, MotionEvent.ACTION_MOVE, 2100);
        touch(view, MotionEvent.ACTION_UP, 2100);
        assertEquals(0f, values(view)[Matrix.MTRANS_X], 0.5f);
        // The zoomed image is 3 x 540 = 1620 high, under 1920, so it stays centred at
        // (1920-1620)/2 = 150.
        assertEquals(150f, values(view)[Matrix.MTRANS_Y], 0.5f);
    }
}
