/*
 * Draws a row of pale vertical bars, centered vertically, with random heights that are largest in
 * the middle of the view, like a live audio level meter. onSizeChanged records the size and starts
 * a loop on a Handler: refreshBars rebuilds the bars with createBars, invalidates, and posts
 * itself again every 250 ms. Detaching from the window cancels the loop and attaching restarts it,
 * once a handler exists. onDraw only paints the current list, which stays empty until the first
 * refresh.
 */
package org.evroren.twinme.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecordingAudioView extends View {
    /**
     * Rebuilt on each refresh; onDraw reads it on the same thread.
     */
    private final List<Rect> bars = new ArrayList<>();

    private int viewWidth;
    private int viewHeight;

    /**
     * Created by createBars; onDraw only uses it after bars have been added.
     */
    private Paint paint;

    /**
     * Created in onSizeChanged, so the loop never starts before the view has a size.
     */
    private Handler handler;
    private Runnable refreshRunnable;

    public RecordingAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void createBars() {
        Random r = new Random();
        float totalWidth = 0;

        bars.clear();
        // The first bar starts at x = 2. Each step is bar width plus gap, or 1.3% of the view
        // width but at least 1 px, truncated when added to the int x. Example: width 1000 gives a
        // 5 px bar plus an 8 px gap, a 13 px step and about 77 bars.
        for (int x = 2; x < viewWidth; x += Math.max(1f, totalWidth)) {

            // A random multiplier from 1 to 6 per bar.
            int random = r.nextInt(6) + 1;
            float heightScaleFactor = 100.f;

            // Both branches compute the same tent: the factor is 0.1 at x = viewWidth / 2 and
            // falls linearly to 0 at the edges. Example, width 1000: x = 250 gives 0.05, so the
            // bar is 1000 × random × 0.05 × 0.4 = 20 × random px, from 20 to 120 px high.
            if (x < viewWidth / 2) {

                float unit = heightScaleFactor / (viewWidth / 2);
                heightScaleFactor = (unit * (x - viewWidth / 2) + heightScaleFactor) * 0.001f;

            } else if (x >= viewWidth / 2) {

                float unit = heightScaleFactor / (viewWidth / 2);
                heightScaleFactor = (unit * (viewWidth / 2 - x) + heightScaleFactor) * 0.001f;
            }

            float widthBar = viewWidth * 0.005f;
            float gap =  viewWidth * 0.008f;
            float heightBar = viewWidth * random * heightScaleFactor * 0.4f;
            // Centers the bar vertically in the view.
            int y = (int) (viewHeight / 2f - heightBar / 2);

            // The width is truncated to an int, so width 1000 gives 5 px bars.
            Rect bar = new Rect(x, y, (int) widthBar + x, (int) ( y + heightBar));

            bars.add(bar);

            totalWidth = widthBar + gap;
        }

        paint = new Paint();
        //  0xFFE5E3FF
        paint.setColor(Color.rgb(229, 227, 255));
    }

    private void refreshBars() {
        createBars();
        invalidate();
        // Reschedules itself, which gives four new random frames per second until callbacks are
        // removed.
        handler.postDelayed(refreshRunnable, 250);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        for (Rect bar : bars) {
            canvas.drawRect(bar, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler != null) {
            // Removing before posting keeps a single refresh chain running.
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            // The handler is kept so that reattaching can restart the loop.
            handler.removeCallbacks(refreshRunnable);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Stop the previous refresh loop before starting a new one.
        if (handler != null) {
            // The old handler's pending refresh is removed, because only the new one keeps a
            // reference afterwards.
            handler.removeCallbacks(refreshRunnable);
        }
        handler = new Handler();
        refreshRunnable = this::refreshBars;
        handler.post(refreshRunnable);
    }
}
