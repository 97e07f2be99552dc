/*
 * Draws a waveform bitmap split at a progress x position. The part from progress to the right edge
 * is drawn with the plain paint, and the part from 0 to progress is drawn again through a tint
 * filter. Rendering happens off the UI thread: setWaveform or a size change calls
 * startWaveformLoad. That method sets rendering and gives an ExtractionTask the current size and a
 * copy of the prepared paint, on one background executor shared by every instance. onDraw draws
 * nothing while rendering is true or no bitmap exists.
 */
package org.evroren.twinme.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.Objects;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ExtractionTask;
import unnamed.NamedThreadFactory2;
import unnamed.WaveformExtractor;

public class AudioTrackView extends View {
    public WaveformExtractor waveform;
    public int     viewWidth = 0;
    public int     viewHeight = 0;
    public int     trackColor;
    public final   Paint paint = new Paint();
    /**
     * Pixel x where the tinted part ends and the plain part begins.
     */
    public int     progress = 0;
    public boolean rendering = false;
    public Bitmap  waveformBitmap;

    /**
     * Field initialisers run while viewWidth and viewHeight are still 0, so both rects start empty
     * until onSizeChanged or setProgress rebuilds them.
     */
    public Rect progressRect = new Rect(0, 0, this.viewWidth, this.viewHeight);
    public Rect remainingRect = new Rect(0, 0, 0, this.viewHeight);
    public ValueAnimator animator;
    public PorterDuffColorFilter tintFilter;

    /**
     * A single thread is shared by all views, so waveform loads run one at a time in the order
     * they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory2((byte) 1));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AudioTrackView(Context context) {
        super(context);
        // Clears the will-not-draw flag so that onDraw is called.
        setWillNotDraw(false);
        paint.setAntiAlias(true);
    }

    public AudioTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setAntiAlias(true);
    }

    public final void startWaveformLoad() {
        rendering = true;
        WaveformExtractor waveform = this.waveform;
        int width = this.viewWidth;
        int height = this.viewHeight;
        // 4 dp line width and 8 dp spacing are truncated to whole pixels; for example, density
        // 2.625 gives 10 px and 21 px.
        final int lineWidth = (int) (4.0f * getContext().getResources().getDisplayMetrics().density);
        final int itemSpacing = (int) (8.0f * getContext().getResources().getDisplayMetrics().density);
        Paint paint = this.paint;
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(this.trackColor);
        // The task gets its own copy of the paint, because onDraw keeps changing the color filter
        // on the view's paint on the UI thread.
        final Paint linePaint = new Paint(paint);
        Runnable task = new ExtractionTask(this, waveform, width, height, lineWidth, linePaint, itemSpacing);
        executor.execute(task);
    }

    public final void setWaveform(WaveformExtractor waveform, int trackColor, int tintColor) {
        // Reloads only for a non-null waveform that differs by equals or comes with a new track
        // colour. A change of tint alone keeps the current bitmap, since tint is applied at draw
        // time. A null waveform clears the bitmap and redraws an empty view.
        boolean reloadWaveform = waveform != null && !(Objects.equals(this.waveform, waveform) && this.trackColor == trackColor);
        this.waveform = waveform;
        this.trackColor = trackColor;
        // SRC_IN keeps the bitmap's alpha and replaces its colours with tintColor.
        this.tintFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        if (reloadWaveform) {
            startWaveformLoad();
        }
        else if (this.waveform == null) {
            this.waveformBitmap = null;
            invalidate();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Source and destination rects are the same, so pixels map one to one with no scaling.
        if (this.waveformBitmap != null && !this.rendering) {
            canvas.drawBitmap(this.waveformBitmap, progressRect, progressRect, paint);
            if (progress > 0 && tintFilter != null) {
                // The filter is set only for the tinted pass and removed straight after, because
                // the next draw uses the same paint for the plain pass.
                paint.setColorFilter(tintFilter);
                canvas.drawBitmap(waveformBitmap, remainingRect, remainingRect,  paint);
                paint.setColorFilter(null);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Compared before the fields are overwritten. A reload happens only for a changed size
        // that is positive in both directions, so a 0 × 0 layout is skipped. Clearing the bitmap
        // first stops a bitmap made for the old size from being drawn.
        boolean sizeChanged = w != this.viewWidth || h != this.viewHeight;
        this.viewWidth = w;
        this.viewHeight = h;
        progressRect = new Rect(progress, 0, this.viewWidth, this.viewHeight);
        remainingRect = new Rect(0, 0, progress, this.viewHeight);
        if (sizeChanged && this.viewWidth > 0 && this.viewHeight > 0) {
            this.waveformBitmap = null;
            startWaveformLoad();
        }
    }

    /**
     * Rebuilds both rects but does not invalidate, so the caller has to trigger a redraw. For
     * example, width 300 and pg 120 give a tinted span 0–120 and a plain span 120–300.
     */
    public void setProgress(int pg) {
        progress = pg;
        progressRect = new Rect(progress, 0, this.viewWidth, this.viewHeight);
        remainingRect = new Rect(0, 0, progress, this.viewHeight);
    }
}
