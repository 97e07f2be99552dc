/*
 * Shows a horizontal strip of a bitmap and pans it slowly across the image. onDraw scales the
 * srcRect window of the image into dstRect, and startSlide animates that window's left edge while
 * keeping its width at slideWidth. Drawing happens only while an image is present.
 */
package org.evroren.twinme.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SlidingImageView extends SurfaceView {

    private Bitmap image;
    private Rect srcRect;
    private Rect dstRect;
    private int slideWidth;

    /**
     * startSlide does nothing unless this is positive.
     */
    private int slideDistance = 0;

    public SlidingImageView(Context context) {
        super(context);
    }

    public SlidingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Over 20 s, moves the source window's left edge from 0 to slideDistance and expects srcRect
     * to be set beforehand: with slideWidth 500, a value of 120 gives a window from 120 to 620.
     */
    public void startSlide() {

        if (slideDistance > 0) {

            ValueAnimator animator = ValueAnimator.ofInt(0, slideDistance);
            animator.setDuration(20000);
            animator.addUpdateListener(animator1 -> {

                srcRect.left = (int) animator1.getAnimatedValue();
                srcRect.right = srcRect.left + slideWidth;
                invalidate();
            });
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (image != null) {
            // A null paint draws the bitmap with default settings, scaled from the source window
            // to the destination.
            canvas.drawBitmap(image, srcRect, dstRect, null);
        }
    }
}
