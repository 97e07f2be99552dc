/*
 * Lottie content that strokes a path with either a linear or a radial gradient. The constructor
 * maps the shape's cap and join ordinals to Paint values. It then creates animations for the
 * gradient colors and for the start and end points, listens to each one, and adds each to the
 * drawable. On each draw it builds a key from the three animations' progress, rounded to a fixed
 * number of steps, and reuses a cached shader for that key or builds and caches a new one. It then
 * sets the shader on the paint and lets the base class stroke the path. A color callback installed
 * through setValue can replace the animated colors.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

public final class GradientStrokeContent extends BaseStrokeContent
{
    /**
     * Set only by setValue for GRADIENT_COLOR; while it is non-null, its colors replace the
     * animated ones in resolveColors.
     */
    public ConstantValueAnimation colorCallbackAnimation;
    /**
     * One shader cache per gradient type, keyed by computeCacheKey, so frames that round to the
     * same key reuse one Shader.
     */
    public final LongSparseCache linearGradientCache;
    public final LongSparseCache radialGradientCache;
    public final RectF boundsRect;
    public final String name;
    public final int gradientType;
    public final boolean hidden;
    /**
     * Number of rounding steps for progress: one per 32 units of composition duration. Example: a
     * duration of 1600 gives 50 steps.
     */
    public final int cacheSteps;
    public final MultiTypeKeyframeEvaluator colorAnimation;
    public final MultiTypeKeyframeEvaluator startPointAnimation;
    public final MultiTypeKeyframeEvaluator endPointAnimation;

    public GradientStrokeContent(final ActionTarget actionTarget, final LottieDrawable lottieDrawable, final GradientStrokeShape shape) {
        super(actionTarget, lottieDrawable, toCap(Utils.toOrdinal(shape.capType)), toJoin(Utils.toOrdinal(shape.joinType)), shape.miterLimit,
                shape.opacity, shape.width, shape.dashPattern, shape.dashOffset);
        this.linearGradientCache = new LongSparseCache();
        this.radialGradientCache = new LongSparseCache();
        this.boundsRect = new RectF();
        this.name = shape.name;
        this.gradientType = shape.gradientType;
        this.hidden = shape.hidden;
        // The cast to int truncates, so a duration below 32 gives 0 steps; every progress then
        // rounds to 0, and all frames share key 17.
        this.cacheSteps = (int)(actionTarget.composition.getDuration() / 32.0f);
        final KeyframeAnimation colorAnimation = shape.gradientColor.createAnimation();
        this.colorAnimation = (MultiTypeKeyframeEvaluator) colorAnimation;
        colorAnimation.addUpdateListener(this);
        lottieDrawable.addAnimation(colorAnimation);
        final KeyframeAnimation startPointAnimation = shape.startPoint.createAnimation();
        this.startPointAnimation = (MultiTypeKeyframeEvaluator) startPointAnimation;
        startPointAnimation.addUpdateListener(this);
        lottieDrawable.addAnimation(startPointAnimation);
        final KeyframeAnimation endPointAnimation = shape.endPoint.createAnimation();
        this.endPointAnimation = (MultiTypeKeyframeEvaluator) endPointAnimation;
        endPointAnimation.addUpdateListener(this);
        lottieDrawable.addAnimation(endPointAnimation);
    }

    /**
     * Index 0 maps to BUTT, 1 to ROUND, and any other index to SQUARE.
     */
    private static Paint.Cap toCap(final int capIndex) {
        return capIndex != 0 ? capIndex != 1 ? Paint.Cap.SQUARE : Paint.Cap.ROUND : Paint.Cap.BUTT;
    }

    private static Paint.Join toJoin(final int joinIndex) {
        // Index 0 maps to MITER, 1 to ROUND and 2 to BEVEL; any other index yields null.
        return joinIndex != 0 ? joinIndex != 1 ? joinIndex != 2 ? null : Paint.Join.BEVEL : Paint.Join.ROUND : Paint.Join.MITER;
    }

    /**
     * Returns the input array untouched when no color callback is set. Otherwise it copies the
     * callback's colors either into the input array or into a new one.
     */
    public final int[] resolveColors(int[] array) {
        final ConstantValueAnimation colorCallback = this.colorCallbackAnimation;
        if (colorCallback != null) {
            final Integer[] array2 = (Integer[]) colorCallback.getValue();
            int colorI = 0;
            if (array.length == array2.length) {
                // Reuse the given array when the sizes match.
                while (colorI < array.length) {
                    array[colorI] = array2[colorI];
                    ++colorI;
                }
            } else {
                // If the lengths differ, for example 3 animated colors and 4 callback colors, a
                // new 4-element array is returned and the input array is left as it was.
                array = new int[array2.length];
                while (colorI < array2.length) {
                    array[colorI] = array2[colorI];
                    ++colorI;
                }
            }
        }
        return array;
    }

    @Override
    public final void setValue(final LottieValueCallback callback, final Object property) {
        super.setValue(callback, property);
        // Only the gradient color gets extra handling here; every other property goes to the base
        // class alone.
        if (property == LottieProperty.GRADIENT_COLOR) {
            final ConstantValueAnimation previous = this.colorCallbackAnimation;
            final LottieDrawable layer = this.layer;
            // Removing the earlier callback animation stops the drawable from updating one that
            // has been replaced.
            if (previous != null) {
                layer.removeAnimation(previous);
            }
            (this.colorCallbackAnimation = new ConstantValueAnimation(callback, null)).addUpdateListener(this);
            layer.addAnimation(this.colorCallbackAnimation);
        }
    }

    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * Scales each of the three progress values by cacheSteps, rounds it, and multiplies the
     * non-zero results into a seed-and-31 product. Example: with 50 steps and start 0.1, end 0.5,
     * color 0, the rounded values are 5, 25 and 0, so n = 527 × 5 = 2635, then 2635 × 31 × 25 =
     * 2042125, and the color term is skipped.
     */
    public final int computeCacheKey() {
        final float steps = this.cacheSteps;
        final int round = Math.round(this.startPointAnimation.progress * steps);
        final int round2 = Math.round(this.endPointAnimation.progress * steps);
        final int round3 = Math.round(this.colorAnimation.progress * steps);
        int n;
        if (round != 0) {
            // 527 equals 17 × 31, the seed already multiplied once by 31.
            n = 527 * round;
        } else {
            n = 17;
        }
        if (round2 != 0) {
            n = n * 31 * round2;
        }
        return round3 != 0 ? n * 31 * round3 : n;
    }

    @Override
    public final void drawContent(final Canvas canvas, final Matrix matrix, final int n, final ShadowStyle shadowStyle) {
        // A hidden stroke draws nothing, and the base class is not called at all.
        if (this.hidden) {
            return;
        }

        this.getBounds(this.boundsRect, matrix, false);

        Shader shader;
        // Type 1 selects a linear gradient; any other value draws a radial one.
        if (this.gradientType == 1) {
            final long computeCacheKey = this.computeCacheKey();
            final LongSparseCache cache = this.linearGradientCache;
            final LinearGradient linearGradient = (LinearGradient) cache.get(computeCacheKey);
            if ((shader = linearGradient) == null) {
                final PointF pointF = (PointF) this.startPointAnimation.getValue();
                final PointF pointF2 = (PointF) this.endPointAnimation.getValue();
                final CurveTable gradientColor = (CurveTable) this.colorAnimation.getValue();
                final int[] resolveColors = this.resolveColors(gradientColor.values);
                final float[] keys = gradientColor.keys;
                final float x = pointF.x;
                final float y = pointF.y;
                // CLAMP repeats the edge colors beyond the start and end points.
                shader = new LinearGradient(x, y, pointF2.x, pointF2.y, resolveColors, keys, Shader.TileMode.CLAMP);
                cache.put(computeCacheKey, shader);
            }
        }
        else {
            // The radial shaders have their own cache, so a radial lookup never returns a linear
            // shader that has the same key.
            final long computeCacheKey2 = this.computeCacheKey();
            final LongSparseCache cache = this.radialGradientCache;
            final RadialGradient radialGradient = (RadialGradient) cache.get(computeCacheKey2);
            if ((shader = radialGradient) == null) {
                final PointF pointF3 = (PointF) this.startPointAnimation.getValue();
                final PointF pointF4 = (PointF) this.endPointAnimation.getValue();
                final CurveTable gradientColor2 = (CurveTable) this.colorAnimation.getValue();
                final int[] resolveColors2 = this.resolveColors(gradientColor2.values);
                final float[] keys2 = gradientColor2.keys;
                final float x2 = pointF3.x;
                final float y2 = pointF3.y;
                // The center is the start point, and the radius is the distance to the end point.
                // Example: start (0,0) and end (30,40) give a radius of 50.
                shader = new RadialGradient(x2, y2, (float)Math.hypot(pointF4.x - x2, pointF4.y - y2), resolveColors2, keys2, Shader.TileMode.CLAMP);
                cache.put(computeCacheKey2, shader);
            }
        }
        // The shader must be on the paint before the base class draws, because the base stroke
        // uses this paint.
        this.paint.setShader(shader);
        super.drawContent(canvas, matrix, n, shadowStyle);
    }
}
