/*
 * Image view that draws its drawable fitted and centered, and lets the user pinch-zoom between 1x
 * and 3x and drag the zoomed image. fitImage and onMeasure compute a base matrix that scales the
 * drawable to fit and record the fitted content size; the touch handler and the scale listener
 * then post translations and scales onto that same matrix. After each change clampTranslation
 * keeps the content, sized as contentWidth and contentHeight times zoomScale, either filling the
 * view or inside it. During a drag the parent may intercept touches only while the image sits at a
 * horizontal edge.
 */
package org.evroren.twinme.ui.fullscreenImageActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView {

    /**
     * lastTouch holds the previous pointer position for the next drag delta; downTouch keeps the
     * ACTION_DOWN position for tap detection.
     */
    private final PointF lastTouch = new PointF();
    private final PointF downTouch = new PointF();
    // 0: none, 1: drag, 2: zoom
    private int touchMode = 0;

    private ScaleGestureDetector scaleDetector;

    /**
     * Zoom relative to the fitted size, kept within 1 to 3 by ScaleListener and reset to 1 by
     * fitImage.
     */
    private float zoomScale = 1.0f;
    private Matrix imageMatrix;

    /**
     * Scratch array filled by clampTranslation and read by the touch handler for the current
     * translation.
     */
    private float[] matrixValues;
    private int viewWidth;
    private int viewHeight;
    private int lastMeasuredHeight;
    /**
     * Fitted on-screen size of the drawable at zoom 1; multiplied by zoomScale to get the current
     * content size.
     */
    private float contentWidth;
    private float contentHeight;

    public ZoomableImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initialize(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initialize(Context context) {

        super.setClickable(true);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        imageMatrix = new Matrix();

        matrixValues = new float[9];
        setImageMatrix(imageMatrix);

        // MATRIX scale type makes the view draw the drawable through imageMatrix.
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));
    }

    /**
     * Example: a 1080x1920 view and a 2000x1000 drawable give scales 0.54 and 1.92; the smaller
     * yields 1080x540, centered with translateY 690, so contentWidth is 1080 and contentHeight
     * 540.
     */
    public void fitImage() {

        zoomScale = 1.0f;

        Drawable drawable = getDrawable();
        // A missing or zero-sized drawable returns before any division by its size, leaving the
        // matrix and content size unchanged.
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {

            return;
        }

        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();

        float scaleW = viewWidth / (float) bmWidth;
        float scaleH = viewHeight / (float) bmHeight;
        float scale = Math.min(scaleW, scaleH);
        imageMatrix.setScale(scale, scale);

        float redundantY = viewHeight - (scale * bmHeight);
        float redundantX = viewWidth - (scale * bmWidth);

        float translateY = redundantY / 2;
        float translateX = redundantX / 2;

        imageMatrix.postTranslate(translateX, translateY);

        contentWidth = viewWidth - (translateX * 2);
        contentHeight = viewHeight - (translateY * 2);

        setImageMatrix(imageMatrix);

        clampTranslation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Repeats fitImage's computation for a nonzero size, but only while not zoomed, so layout
        // passes during a zoom keep the user's view; clamping runs in both cases.
        if ((lastMeasuredHeight != viewWidth || lastMeasuredHeight != viewHeight) && viewWidth != 0 && viewHeight != 0) {

            lastMeasuredHeight = viewHeight;
            if (zoomScale == 1) {

                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {

                    return;
                }
                int bmWidth = drawable.getIntrinsicWidth();
                int bmHeight = drawable.getIntrinsicHeight();

                float scaleW = viewWidth / (float) bmWidth;
                float scaleH = viewHeight / (float) bmHeight;
                float scale = Math.min(scaleW, scaleH);
                imageMatrix.setScale(scale, scale);

                float redundantY = viewHeight - (scale * bmHeight);
                float redundantX = viewWidth - (scale * bmWidth);

                float translateY = redundantY / 2;
                float translateX = redundantX / 2;

                imageMatrix.postTranslate(translateX, translateY);

                contentWidth = viewWidth - (translateX * 2);
                contentHeight = viewHeight - (translateY * 2);

                setImageMatrix(imageMatrix);
            }

            clampTranslation();
            setImageMatrix(imageMatrix);
        }
    }

    private boolean handleTouch(View view, MotionEvent event) {

        // The scale detector sees every event first; its onScaleBegin switches touchMode to zoom,
        // which stops the drag branch from panning.
        scaleDetector.onTouchEvent(event);
        PointF touch = new PointF(event.getX(), event.getY());
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastTouch.set(touch);
                downTouch.set(lastTouch);
                touchMode = 1;
                // Blocking the parent on down keeps it from taking the gesture before the drag
                // decides whether the image can move.
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {

                    float deltaX = touch.x - lastTouch.x;
                    float deltaY = touch.y - lastTouch.y;

                    // axisDelta zeroes movement on any axis where the zoomed content fits inside
                    // the view, so the image pans only along an axis that overflows.
                    deltaX = axisDelta(deltaX, viewWidth, (contentWidth * zoomScale));
                    deltaY = axisDelta(deltaY, viewHeight, (contentHeight * zoomScale));

                    imageMatrix.postTranslate(deltaX, deltaY);

                    clampTranslation();
                    lastTouch.set(touch.x, touch.y);

                    // Let the parent scroll when the image is already at its horizontal edge.
                    final float clampX = clampOffset(matrixValues[Matrix.MTRANS_X], viewWidth, (contentWidth * zoomScale));
                    // clampTranslation read matrixValues after the drag but before its correction,
                    // so clampX is the correction it applied; when it cancels the drag, as with
                    // deltaX 20 and clampX -20, the image is pinned at an edge.
                    if ((int) (deltaX + clampX) == 0) {

                        allowParentIntercept();

                    } else {

                        disallowParentIntercept();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                boolean wasZoom = touchMode == 2;
                touchMode = 0;
                int xDiff = (int) Math.abs(touch.x - downTouch.x);
                int yDiff = (int) Math.abs(touch.y - downTouch.y);
                // A release within 3 pixels of the down point on both axes, not ending a zoom,
                // counts as a tap and fires performClick for the click listener.
                if (!wasZoom && xDiff < 3 && yDiff < 3) {

                    performClick();
                }
                allowParentIntercept();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger ends a drag, so the remaining finger does not pan until a new
                // ACTION_DOWN; zoom mode lasts until ACTION_UP.
                if (touchMode == 1) {

                    touchMode = 0;
                }
                break;
        }

        setImageMatrix(imageMatrix);
        invalidate();
        // Returning true consumes every event, so this view receives the rest of each gesture.
        return true;
    }

    private float axisDelta(float delta, float viewSize, float contentSize) {

        if (contentSize <= viewSize) {

            delta = 0;
        }

        return delta;
    }

    // Returns the translation needed to keep the content within the view bounds.
    private float clampOffset(float pos, float viewSize, float contentSize) {

        // Example with viewSize 1000: content 1500 allows positions -500 to 0, so pos 100 returns
        // -100; content 600 allows 0 to 400, so pos 450 returns -50.
        float minPos;
        float maxPos;
        if (contentSize <= viewSize) {

            minPos = 0;
            maxPos = viewSize - contentSize;

        } else {

            minPos = viewSize - contentSize;
            maxPos = 0;
        }

        if (pos < minPos) {

            return -pos + minPos;
        }

        if (pos > maxPos) {

            return -pos + maxPos;
        }

        return 0;
    }

    private void clampTranslation() {

        // Reads the translation after earlier post operations, then posts only the correction that
        // brings each axis back into clampOffset's range.
        imageMatrix.getValues(matrixValues);
        float xPos = matrixValues[Matrix.MTRANS_X];
        float yPos = matrixValues[Matrix.MTRANS_Y];

        float deltaX = clampOffset(xPos, viewWidth, (contentWidth * zoomScale));
        float deltaY = clampOffset(yPos, viewHeight, (contentHeight * zoomScale));

        if (deltaX != 0 || deltaY != 0) {

            imageMatrix.postTranslate(deltaX, deltaY);
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float scaleFactor = detector.getScaleFactor();
            float origScale = zoomScale;
            zoomScale *= scaleFactor;

            float max = 3.0f;
            float min = 1.0f;

            // Example: at zoom 2.5 a factor of 1.4 would reach 3.5, so zoomScale becomes 3 and the
            // applied factor 3 / 2.5 = 1.2, keeping the matrix and zoomScale in step.
            if (zoomScale > max) {

                zoomScale = max;
                scaleFactor = max / origScale;

            } else if (zoomScale < min) {

                zoomScale = min;
                scaleFactor = min / origScale;
            }

            // While the zoomed content fits the view on either axis, scaling pivots on the view
            // center; once both axes overflow it pivots on the pinch focus.
            if (contentWidth * zoomScale <= viewWidth || contentHeight * zoomScale <= viewHeight) {

                imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);

            } else {

                imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            clampTranslation();

            return true;
        }
    }

    private void allowParentIntercept() {

        getParent().requestDisallowInterceptTouchEvent(false);
    }

    private void disallowParentIntercept() {

        getParent().requestDisallowInterceptTouchEvent(true);
    }
}
