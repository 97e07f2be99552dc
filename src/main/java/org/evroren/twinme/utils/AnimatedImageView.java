/*
 * Plays an animated Movie in a view, scaled to fit without distortion, centered, and optionally
 * clipped to rounded corners. setMovie supplies the movie, its pixel size and its corner radii,
 * and onSizeChanged supplies the view size. updateScale combines the two, so either call may come
 * first. Each dispatchDraw picks a frame from elapsed uptime and calls invalidate, which keeps the
 * view redrawing while a movie is set.
 */
package org.evroren.twinme.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

public class AnimatedImageView extends View {

    @Nullable
    private Movie movie;
    private Paint paint;
    private long startTime;
    private int viewWidth;
    private int viewHeight;
    private float movieWidth;
    private float movieHeight;
    private float scale = 1.f;
    private float[] cornerRadii;

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fit scale is the smaller of the two ratios. For example, a 300x200 view and a 600x300
     * movie give min(0.5, 0.67) = 0.5. Until both sizes are positive, the previous scale
     * (initially 1) is kept.
     */
    private void updateScale() {
        if (viewWidth <= 0 || viewHeight <= 0 || movieWidth <= 0 || movieHeight <= 0) {
            return;
        }

        scale = Math.min(viewWidth / movieWidth, viewHeight / movieHeight);
    }

    public void setMovie(@NonNull Movie movie, int width, int height, float[] cornerRadii) {
        this.movie = movie;
        movieWidth = width;
        movieHeight = height;
        // cornerRadii must be non-null because its length is read. The copy keeps later changes by
        // the caller out of the clip. Path.addRoundRect needs eight values, an x and a y radius
        // for each corner.
        this.cornerRadii = Arrays.copyOf(cornerRadii, cornerRadii.length);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        updateScale();
        requestLayout();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        Movie movie = this.movie;

        if (movie == null) {
            return;
        }

        int movieDuration = movie.duration();
        if (movieDuration == 0) movieDuration = 3000;
        if (paint == null) {
            return;
        }

        canvas.save();
        // Center the scaled image in the view
        canvas.translate((viewWidth - movieWidth * scale) * 0.5f,
                (viewHeight - movieHeight * scale) * 0.5f);
        canvas.scale(scale, scale);
        // The clip is built after scaling, in movie pixels, so the corner radii grow and shrink
        // with the image.
        if (cornerRadii != null) {
            Path path = new Path();
            RectF rect = new RectF(0, 0, movieWidth, movieHeight);
            path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
            canvas.clipPath(path);
        }

        // Frame time loops over the duration. A movie that reports 0 uses 3000 ms, so 7500 ms
        // after the first frame the movie shows time 1500.
        int relTime = (int) ((now - startTime) % movieDuration);
        movie.setTime(relTime);
        movie.draw(canvas, 0f, 0f, paint);
        canvas.restore();
        // The early returns above skip this call, so the redraw loop only runs while a movie and
        // paint exist.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateScale();
    }
}
