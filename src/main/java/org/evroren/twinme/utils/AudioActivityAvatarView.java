/*
 * Shows a bitmap clipped to an oval, centred and shrunk inside the view, with a thin ring around
 * it whose coloured arc chases itself while an animation runs. Two child views split the drawing:
 * BitmapView paints the image, and RingView repaints the ring on every animation frame. Both read
 * the sizes, bounds and paints that prepareDrawing builds once a bitmap is set, and they draw
 * nothing before that. RotationAnimation serves only as a frame clock, advancing the shared head
 * and tail angles and invalidating RingView.
 */
package org.evroren.twinme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import animation.AnimationStarter;

public class AudioActivityAvatarView extends FrameLayout implements AnimationStarter {

    private static final int ringColor = Color.parseColor("#86f4b7");

    // Two separate views: one draws the rounded bitmap, the other draws the ring arcs
    // and is invalidated on each animation frame.
    private class BitmapView extends View {

        public BitmapView(Context context) {
            super(context);
        }

        @SuppressWarnings("IntegerDivisionInFloatingPointContext")
        @Override
        protected void onDraw(Canvas canvas) {
            // initialized is set only in prepareDrawing, so nothing is drawn before a bitmap has
            // been supplied.
            if (!initialized) {
                return;
            }

            final float inner = 0.58513933f;
            // The image is scaled to fit the given fraction of the view. Example: a 200 by 200
            // view and a 100 by 100 bitmap give a scale of 200 / (100 / 0.585) ≈ 1.17, a drawn
            // size of about 117 and an offset of (200 - 117) / 2 ≈ 41.5.
            float ratio = viewWidth / (bitmapWidth / inner);
            float ratioY = viewHeight / (bitmapHeight / inner);
            float scaleFactor = Math.min(ratio, ratioY);
            float x = (viewWidth - bitmapWidth * scaleFactor) * 0.5f;
            float y = (viewHeight - bitmapHeight * scaleFactor) * 0.5f;

            canvas.save();
            canvas.translate(x, y);
            canvas.scale(scaleFactor, scaleFactor);
            if (backgroundPaint != null) {
                canvas.drawOval(bitmapBounds, backgroundPaint);
            }

            // The bitmap shader fills the oval with the image itself, so the picture appears
            // clipped to an ellipse, or to a circle for a square bitmap, with any white oval drawn
            // first showing through its transparent pixels.
            canvas.drawOval(bitmapBounds, bitmapPaint);

            canvas.restore();
        }
    }

    private class RingView extends View {

        public RingView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (!initialized) {
                return;
            }

            // Angles start at 270 degrees, the top of the circle on an Android canvas, and run
            // clockwise. The first arc goes from tail to head in ringPaint. Example: tail 350 and
            // head 30 give start 620 and sweep -320 + 360 = 40.
            float start = 270f + tailAngle;
            float sweep = headAngle - tailAngle;
            if (sweep < 0) {
                sweep += 360f;

            } else if (sweep > 360f) {
                sweep -= 360f;
            }

            canvas.drawArc(ringBounds, start, sweep, false, ringPaint);

            start = 270f + headAngle;
            sweep = tailAngle - headAngle;
            // Unlike the first arc, a zero sweep becomes 360 here, so when head and tail coincide
            // the first arc is empty and this one covers the whole circle.
            if (sweep <=  0) {
                sweep += 360f;

            } else if (sweep > 360f) {
                sweep -= 360f;
            }

            canvas.drawArc(ringBounds, start, sweep, false, trailPaint);
        }
    }

    private class RotationAnimation extends Animation {

        RotationAnimation() {
            // A one-hour duration with a LinearInterpolator turns interpolatedTime into a steady
            // clock, and the infinite repeat keeps it running.
            setRepeatCount(Animation.INFINITE);
            setDuration(3600000L);
            setInterpolator(new LinearInterpolator());
            setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Arc is moving at different speeds: "start" is moving right (clockwise)
            // at a slower speed than the "end" point which moves faster, clockwise.
            float previousHead = headAngle;
            float previousTail = tailAngle;
            // 720 turns per hour gives one head turn every 5 seconds, and 15 turns per hour gives
            // one tail turn every 240 seconds, so the head laps the tail about every 3600 / 705 ≈
            // 5.1 seconds.
            headAngle = (interpolatedTime * 720.0f * 360.0f) % 360.0f;
            tailAngle = (interpolatedTime * 15.0f * 360.0f) % 360.0f;

            // Check whether the head crossed the tail since the last frame so that
            // the colors of the two arcs can be swapped.
            if (headAngle < previousHead) {
                // A wrap past 360 shows up as a smaller angle, so the previous value is moved back
                // one turn to keep the comparison continuous. For example, a previous head of 350
                // becomes -10 when the head moves on to 5.
                previousHead -= 360;
            }
            if (tailAngle < previousTail) {
                previousTail -= 360;
            }
            // A crossing is a change in which angle is ahead. Example: with a previous head of 100
            // and tail of 105, and a current head of 110 and tail of 105.02, the head was behind
            // and is now ahead, so crossing is true.
            boolean crossing = previousHead >= previousTail ? headAngle < tailAngle : headAngle > tailAngle;

            // Use a different color for the transparent and drawn part of the ring.
            if (crossing) {
                // Just after a crossing, the tail-to-head arc is nearly empty. Swapping the paints
                // turns the nearly full head-to-tail arc coloured, so the coloured stretch grows
                // for one lap and shrinks for the next without jumping.
                Paint p = ringPaint;
                ringPaint = trailPaint;
                trailPaint = p;
            }
            // The transformation is left untouched, so the animation never moves this view; it
            // only repaints the ring.
            ringView.invalidate();
        }
    }

    private RingView ringView;

    private Bitmap bitmap;
    /**
     * Both child views skip drawing until prepareDrawing has built the bounds and paints.
     */
    private boolean initialized;
    private float viewWidth;
    private float viewHeight;
    private float bitmapWidth;
    private float bitmapHeight;

    private RectF ringBounds;
    private RectF bitmapBounds;

    private Paint ringPaint;
    private Paint trailPaint;
    private Paint bitmapPaint;
    private Paint backgroundPaint;

    /**
     * These angles are written by RotationAnimation and read by RingView, in degrees within [0,
     * 360).
     */
    private float headAngle = 0.0f;
    private float tailAngle = 0.0f;
    private RotationAnimation spinAnimation = null;

    public AudioActivityAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupViews();
    }

    private void setupViews() {
        addView(new BitmapView(getContext()));
        ringView = new RingView(getContext());
        addView(ringView);
    }

    /**
     * Rebuilds the bounds, paints and animation from the current bitmap and size. It is called
     * from both setImageBitmap and onSizeChanged, since either may come first, and it returns
     * early until a bitmap exists.
     */
    private void prepareDrawing() {

        if (bitmap == null) {
            return;
        }

        /* Place the ring around the center of the view */
        float radius = Math.min(viewWidth, viewHeight) / 2.0f;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bitmapBounds = new RectF(0f,0f, bitmapWidth, bitmapHeight);
        // Example: a 200 by 200 view gives radius 100, a ring radius of about 73.4 and a stroke of
        // about 4.3, which lies outside the image's half-width of about 58.5 from BitmapView.
        float inner = radius * 0.7337461f;
        ringBounds = new RectF((viewWidth / 2.0f) - inner, (viewHeight / 2.0f) - inner,
                (viewWidth / 2.0f) + inner, (viewHeight / 2.0f) + inner);

        // backgroundPaint stays null for opaque bitmaps, and BitmapView then skips the white oval.
        if (bitmap.hasAlpha()) {
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(Color.WHITE);
        }

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // ringPaint starts coloured and trailPaint starts transparent. RotationAnimation swaps the
        // two objects at each crossing.
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(radius * 0.043343652f);
        ringPaint.setColor(ringColor);

        trailPaint = new Paint();
        trailPaint.setAntiAlias(true);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeWidth(radius * 0.043343652f);
        trailPaint.setColor(Color.TRANSPARENT);

        spinAnimation = new RotationAnimation();

        // Everything is initialized, cause the avatar view to be displayed.
        initialized = true;
        invalidate();
    }

    @Override
    public void startAvatarAnimation() {

        // spinAnimation exists only after prepareDrawing has run with a bitmap, so without one
        // this call does nothing.
        if (bitmap != null) {
            startAnimation(spinAnimation);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        viewWidth = w;
        viewHeight = h;
        prepareDrawing();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setImageBitmap(Bitmap bitmap) {

        this.bitmap = bitmap;
        prepareDrawing();
    }
}
