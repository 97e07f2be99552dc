/*
 * Draws its drawable through an image matrix that the view fits, scales and clamps itself.
 * fitImage computes the fitted scale and centring and records the fitted size in origWidth and
 * origHeight. The scale listener multiplies saveScale within 1 to 3 and post-scales the matrix.
 * fixTranslation then shifts the matrix so that content smaller than the view stays inside it and
 * larger content still covers it. onMeasure refits when the height changes; a single tap becomes a
 * click and a double tap refits.
 */
package org.evroren.twinme.ui.conversationFilesActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.OnTouchDispatcher;
import unnamed.ZoomableImageObserver;

/**
 * ImageView of a media page that zooms (1x to 3x of the fitted size) and pans its drawable; the touches go through OnTouchDispatcher.
 */
public class ZoomableImageView extends AppCompatImageView {

    public final PointF last = new PointF();
    public final PointF start = new PointF();
    // 0: none, 1: drag, 2: zoom
    public int mode = 0;

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public ZoomableImageObserver observer;

    /**
     * Zoom relative to the fitted size, kept within 1 to 3 by ScaleListener.
     */
    public float saveScale = 1.0f;
    public Matrix matrix;
    /**
     * Scratch array that fixTranslation refills.
     */
    public float[] matrixValues;
    public int viewWidth;
    public int viewHeight;
    /**
     * Height at the last refit, so onMeasure acts only when the height changes.
     */
    public int lastMeasuredHeight;
    /**
     * Size of the drawable after fitting at saveScale 1.
     */
    public float origWidth;
    public float origHeight;

    public ZoomableImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initialize(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initialize(Context context) {

        super.setClickable(true);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {

                // A confirmed single tap, not the first half of a double tap, becomes a click for
                // any OnClickListener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {

                // A double tap brings the image back to its fitted size.
                fitImage();
                return true;
            }
        });

        matrix = new Matrix();
        matrixValues = new float[9];
        // The MATRIX scale type makes the view draw with this matrix as it is.
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchDispatcher(this, (byte) 11));
    }

    public void setOnZoomImageTouchListener(ZoomableImageObserver observer) {

        this.observer = observer;
    }

    /**
     * Resets zoom and centres the whole drawable in the view.
     */
    public void fitImage() {

        // Reset first, so the view counts as unzoomed even when there is no drawable.
        saveScale = 1.0f;

        Drawable drawable = getDrawable();
        // A missing drawable or a zero size would give an infinite scale, so the matrix is left
        // alone.
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {

            return;
        }

        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();

        // Example: a 1000x2000 view and a 500x500 drawable give scale min(2, 4) = 2, content
        // 1000x1000, translateX 0 and translateY 500.
        float scale = Math.min(viewWidth / (float) bmWidth, viewHeight / (float) bmHeight);
        matrix.setScale(scale, scale);

        float translateY = (viewHeight - (scale * bmHeight)) / 2;
        float translateX = (viewWidth - (scale * bmWidth)) / 2;
        matrix.postTranslate(translateX, translateY);

        // Equals the scaled drawable's size, 1000x1000 in that example.
        origWidth = viewWidth - (translateX * 2);
        origHeight = viewHeight - (translateY * 2);

        setImageMatrix(matrix);
        fixTranslation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A change of width alone does not trigger a refit, and zero sizes from early measures are
        // skipped.
        if (lastMeasuredHeight != viewHeight && viewWidth != 0 && viewHeight != 0) {

            lastMeasuredHeight = viewHeight;
            // A relayout keeps the user's zoom; only an unzoomed image is fitted again.
            if (saveScale == 1) {

                fitImage();
            } else {

                // The view's size has changed, so the zoomed content is clamped to the new bounds
                // before the matrix is applied again.
                fixTranslation();
                setImageMatrix(matrix);
            }
        }
    }

    /**
     * The translation that keeps content of contentSize within a view of viewSize.
     */
    public static float getFixTranslation(float trans, float viewSize, float contentSize) {

        float minTrans;
        float maxTrans;
        // Content smaller than the view may move only inside it; larger content must keep covering
        // it.
        if (contentSize <= viewSize) {

            minTrans = 0;
            maxTrans = viewSize - contentSize;

        } else {

            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        // Returns the correction to add, not the new translation. Example: view 1000 and content
        // 2000 give a range of -1000 to 0, so trans 100 returns -100 and trans -1200 returns 200.
        if (trans < minTrans) {

            return -trans + minTrans;
        }

        if (trans > maxTrans) {

            return -trans + maxTrans;
        }

        return 0;
    }

    public void fixTranslation() {

        // This also refreshes matrixValues, which the touch handling reads right after.
        matrix.getValues(matrixValues);
        // Content size is the fitted size times saveScale.
        float fixTransX = getFixTranslation(matrixValues[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        float fixTransY = getFixTranslation(matrixValues[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);

        if (fixTransX != 0 || fixTransY != 0) {

            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // mode 2 marks zooming for the touch handling.
            mode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float scaleFactor = detector.getScaleFactor();
            float origScale = saveScale;
            saveScale *= scaleFactor;

            // On clamping, the factor is recomputed so the matrix lands exactly on the limit:
            // saveScale 2.5 with factor 1.5 would reach 3.75, so saveScale becomes 3 and the
            // factor 1.2.
            if (saveScale > 3.0f) {

                saveScale = 3.0f;
                scaleFactor = 3.0f / origScale;

            } else if (saveScale < 1.0f) {

                saveScale = 1.0f;
                scaleFactor = 1.0f / origScale;
            }

            // While the content fits the view in either dimension, zoom pivots on the view's
            // centre; once it exceeds both, it pivots on the fingers' focus point.
            if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight) {

                matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2f, viewHeight / 2f);

            } else {

                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            // Clamps after every step, so a pinch never moves the content past the limits that
            // getFixTranslation allows.
            fixTranslation();
            return true;
        }
    }
}
