/*
 * Fills the combined outline of its sibling path contents with a linear or radial gradient. The
 * colors, end points, opacity and optional blur are driven by keyframe animations that are
 * registered on the layer. Each animation reports changes to onValueChanged, which invalidates the
 * drawable. draw merges the paths under the current matrix and reuses a cached shader when
 * getGradientHash matches a previous animation state. addValueCallback can swap in value callbacks
 * for opacity, color filter, color stops or blur; replacing the color stops clears both shader
 * caches.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public final class GradientFill implements DrawableContent, PathProvider, ContentNode {
    public final LayerPaint paint;
    /**
     * Shaders are cached by gradient hash, separately for the linear and the radial form.
     */
    public final LongSparseCache linearGradientCache;
    public final LongSparseCache radialGradientCache;
    public final Path path;
    public final RectF bounds;
    public final ArrayList contents;
    public final LottieDrawable layer;
    public final String name;
    public final boolean hidden;
    public final ActionTarget lottieDrawable;
    public final int gradientType;
    public final int cacheSteps;
    public final MultiTypeKeyframeEvaluator gradientColorAnimation;
    public final IntegerKeyframeInterpolator opacityAnimation;
    public final MultiTypeKeyframeEvaluator startPointAnimation;
    public final MultiTypeKeyframeEvaluator endPointAnimation;
    public ConstantValueAnimation colorFilterAnimation;
    public ConstantValueAnimation colorStopsAnimation;
    public FloatAnimation blurAnimation;
    /**
     * Blur radius used by the last draw, so a new BlurMaskFilter is built only when the value
     * changes.
     */
    public float blurRadius;

    public GradientFill(ActionTarget t, AnimationComposition composition, LottieDrawable layer, GradientFillData e) {
        this.linearGradientCache = new LongSparseCache();
        this.radialGradientCache = new LongSparseCache();
        this.path = new Path();
        this.paint = new LayerPaint((byte) 0, 1);
        this.bounds = new RectF();
        this.contents = new ArrayList();
        this.blurRadius = 0.0f;
        this.layer = layer;
        this.name = e.name;
        this.hidden = e.hidden;
        this.lottieDrawable = t;
        this.gradientType = e.gradientType;
        this.path.setFillType(e.fillType);
        // The number of quantization steps is the duration divided by 32, truncated. A duration of
        // 1000 gives 31 steps; a duration below 32 gives 0, which makes every hash 17.
        this.cacheSteps = (int) (composition.getDuration() / 32.0f);
        FloatAnimation i = e.gradientColor.createAnimation();
        this.gradientColorAnimation = (MultiTypeKeyframeEvaluator) i;
        i.addUpdateListener(this);
        layer.addAnimation(i);
        FloatAnimation i2 = e.opacity.createAnimation();
        this.opacityAnimation = (IntegerKeyframeInterpolator) i2;
        i2.addUpdateListener(this);
        layer.addAnimation(i2);
        FloatAnimation i3 = e.startPoint.createAnimation();
        this.startPointAnimation = (MultiTypeKeyframeEvaluator) i3;
        i3.addUpdateListener(this);
        layer.addAnimation(i3);
        FloatAnimation i4 = e.endPoint.createAnimation();
        this.endPointAnimation = (MultiTypeKeyframeEvaluator) i4;
        i4.addUpdateListener(this);
        layer.addAnimation(i4);
        // The blur animation exists from the start only when the layer has a blur effect;
        // otherwise it stays null until a BLUR_RADIUS callback creates it.
        if (layer.getBlurEffect() != null) {
            FloatAnimation i5 = ((AnimatableFloat) layer.getBlurEffect().blurriness).createAnimation();
            this.blurAnimation = i5;
            i5.addUpdateListener(this);
            layer.addAnimation(this.blurAnimation);
        }
    }

    @Override
    public final void onValueChanged() {
        this.lottieDrawable.invalidateSelf();
    }

    @Override
    public final void setContents(List list, List list2) {
        // Only PathContent entries of the second list are kept, in order. They are appended, so
        // each call adds to whatever was collected before.
        for (int i = 0; i < list2.size(); i++) {
            Content obj = (Content) list2.get(i);
            if (obj instanceof PathContent) {
                this.contents.add((PathContent) obj);
            }
        }
    }

    @Override
    public final void resolveKeyPath(KeyPath keyPath, int i, ArrayList list, KeyPath currentPartialKeyPath) {
        GeometryUtils.collectMatching(keyPath, i, list, currentPartialKeyPath, this);
    }

    @Override
    public final void getBounds(RectF outBounds, Matrix matrix, boolean applyParents) {
        Path path = this.path;
        path.reset();
        int i = 0;
        while (true) {
            ArrayList arrayList = this.contents;
            if (i >= arrayList.size()) {
                break;
            }
            path.addPath(((PathContent) arrayList.get(i)).getPath(), matrix);
            i++;
        }
        path.computeBounds(outBounds, false);
        // The bounds are widened by one unit on every side; a path spanning x 10 to 20 reports 9
        // to 21.
        outBounds.set(outBounds.left - 1.0f, outBounds.top - 1.0f, outBounds.right + 1.0f, outBounds.bottom + 1.0f);
    }

    /**
     * Without a color-stop override, the input array is returned untouched. With one, the
     * overriding colors are copied into the input array when the lengths match, otherwise into a
     * new array. Callers must therefore use the returned array.
     */
    public final int[] getColors(int[] iArr) {
        ConstantValueAnimation baseKeyframeAnimation = this.colorStopsAnimation;
        if (baseKeyframeAnimation != null) {
            Integer[] numArr2 = (Integer[]) baseKeyframeAnimation.getCurrentValue();
            int iLength = iArr.length;
            int length2 = numArr2.length;
            int i = 0;
            if (iLength == length2) {
                while (i < iArr.length) {
                    iArr[i] = numArr2[i].intValue();
                    i++;
                }
            } else {
                iArr = new int[numArr2.length];
                while (i < numArr2.length) {
                    iArr[i] = numArr2[i].intValue();
                    i++;
                }
            }
        }
        return iArr;
    }

    @Override
    public final void addValueCallback(FactoryProvider t, Object obj) {
        PointF anchorPoint = LottieProperty.ANCHOR_POINT;
        // This compares by identity, so it matches only the same Integer instance;
        // Integer.valueOf(4) and autoboxed 4 share one cached object.
        if (obj == Integer.valueOf(4)) {
            this.opacityAnimation.setValueCallback(t);
            return;
        }
        ColorFilter colorFilter = LottieProperty.COLOR_FILTER;
        LottieDrawable lottieDrawable = this.layer;
        if (obj == colorFilter) {
            ConstantValueAnimation baseKeyframeAnimation = this.colorFilterAnimation;
            if (baseKeyframeAnimation != null) {
                // The earlier override is removed from the layer first, so only one color-filter
                // animation stays registered and notifies this fill.
                lottieDrawable.removeAnimation(baseKeyframeAnimation);
            }
            ConstantValueAnimation valueCallbackKeyframeAnimation = new ConstantValueAnimation(t, null);
            this.colorFilterAnimation = valueCallbackKeyframeAnimation;
            valueCallbackKeyframeAnimation.addUpdateListener(this);
            lottieDrawable.addAnimation(this.colorFilterAnimation);
            return;
        }
        if (obj == LottieProperty.GRADIENT_COLOR) {
            ConstantValueAnimation baseKeyframeAnimation2 = this.colorStopsAnimation;
            if (baseKeyframeAnimation2 != null) {
                lottieDrawable.removeAnimation(baseKeyframeAnimation2);
            }
            // Cached shaders hold the old colors, and the hash ignores the override, so both
            // caches must be emptied or stale gradients would be reused.
            this.linearGradientCache.clear();
            this.radialGradientCache.clear();
            ConstantValueAnimation valueCallbackKeyframeAnimation2 = new ConstantValueAnimation(t, null);
            this.colorStopsAnimation = valueCallbackKeyframeAnimation2;
            valueCallbackKeyframeAnimation2.addUpdateListener(this);
            lottieDrawable.addAnimation(this.colorStopsAnimation);
            return;
        }
        if (obj == LottieProperty.BLUR_RADIUS) {
            FloatAnimation baseKeyframeAnimation3 = this.blurAnimation;
            if (baseKeyframeAnimation3 != null) {
                // An existing blur animation keeps its place on the layer and only receives the
                // callback. Without one, a constant animation is created, so blur applies even to
                // layers with no blur effect.
                baseKeyframeAnimation3.setValueCallback(t);
                return;
            }
            ConstantValueAnimation valueCallbackKeyframeAnimation3 = new ConstantValueAnimation(t, null);
            this.blurAnimation = valueCallbackKeyframeAnimation3;
            valueCallbackKeyframeAnimation3.addUpdateListener(this);
            lottieDrawable.addAnimation(this.blurAnimation);
        }
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void draw(Canvas canvas, Matrix matrix, int i, ShadowStyle shadow) {
        if (this.hidden) {
            return;
        }
        Path path = this.path;
        path.reset();
        int i2 = 0;
        while (true) {
            ArrayList arrayList = this.contents;
            if (i2 >= arrayList.size()) {
                break;
            }
            path.addPath(((PathContent) arrayList.get(i2)).getPath(), matrix);
            i2++;
        }
        // The merged path's bounds are stored in the bounds field on every draw.
        path.computeBounds(this.bounds, false);
        int gradientType = this.gradientType;
        FloatAnimation baseKeyframeAnimation = this.gradientColorAnimation;
        FloatAnimation baseKeyframeAnimation2 = this.endPointAnimation;
        FloatAnimation baseKeyframeAnimation3 = this.startPointAnimation;
        Shader shader;
        // Type 1 is a linear gradient, any other type a radial one.
        if (gradientType == 1) {
            // On a cache miss, the shader is built from the current start point, end point and
            // color table and stored under this hash.
            long gradientHash = getGradientHash();
            LongSparseCache linearCache = this.linearGradientCache;
            Shader shader2 = (LinearGradient) linearCache.get(gradientHash);
            if (shader2 == null) {
                PointF pointF = (PointF) baseKeyframeAnimation3.getCurrentValue();
                PointF pointF2 = (PointF) baseKeyframeAnimation2.getCurrentValue();
                CurveTable gradientColor = (CurveTable) baseKeyframeAnimation.getCurrentValue();
                int[] colors = getColors(gradientColor.values);
                float[] keys = gradientColor.keys;
                // A single color stop is doubled so the gradient gets the two stops it needs. For
                // example, colors {c} with any keys become {c, c} at keys {0, 1}.
                if (colors.length < 2) {
                    colors = new int[]{colors[0], colors[0]};
                    keys = new float[]{0.0f, 1.0f};
                }
                shader2 = new LinearGradient(pointF.x, pointF.y, pointF2.x, pointF2.y, colors, keys, Shader.TileMode.CLAMP);
                linearCache.put(gradientHash, shader2);
            }
            shader = shader2;
        } else {
            long gradientHash2 = getGradientHash();
            LongSparseCache radialCache = this.radialGradientCache;
            shader = (RadialGradient) radialCache.get(gradientHash2);
            if (shader == null) {
                PointF pointF3 = (PointF) baseKeyframeAnimation3.getCurrentValue();
                PointF pointF4 = (PointF) baseKeyframeAnimation2.getCurrentValue();
                CurveTable gradientColor2 = (CurveTable) baseKeyframeAnimation.getCurrentValue();
                int[] colors2 = getColors(gradientColor2.values);
                float[] keys2 = gradientColor2.keys;
                if (colors2.length < 2) {
                    colors2 = new int[]{colors2[0], colors2[0]};
                    keys2 = new float[]{0.0f, 1.0f};
                }
                float x = pointF3.x;
                float y = pointF3.y;
                // The radius is the distance from the start point to the end point; (0,0) to (3,4)
                // gives 5. A zero radius is raised to 0.001 because RadialGradient rejects radii
                // that are not positive.
                float fHypot = (float) Math.hypot(pointF4.x - x, pointF4.y - y);
                if (fHypot <= 0.0f) {
                    fHypot = 0.001f;
                }
                shader = new RadialGradient(x, y, fHypot, colors2, keys2, Shader.TileMode.CLAMP);
                radialCache.put(gradientHash2, shader);
            }
        }
        // The local matrix is set on every draw because a cached shader may be reused under a
        // different matrix.
        shader.setLocalMatrix(matrix);
        LayerPaint paint = this.paint;
        paint.setShader(shader);
        ConstantValueAnimation baseKeyframeAnimation4 = this.colorFilterAnimation;
        if (baseKeyframeAnimation4 != null) {
            paint.setColorFilter((ColorFilter) baseKeyframeAnimation4.getCurrentValue());
        }
        FloatAnimation baseKeyframeAnimation5 = this.blurAnimation;
        if (baseKeyframeAnimation5 != null) {
            float fFloatValue = ((Float) baseKeyframeAnimation5.getCurrentValue()).floatValue();
            // A blur of 0 removes the mask filter. Otherwise a new filter is built only when the
            // radius differs from the previous draw's.
            if (fFloatValue == 0.0f) {
                paint.setMaskFilter(null);
            } else if (fFloatValue != this.blurRadius) {
                paint.setMaskFilter(new BlurMaskFilter(fFloatValue, BlurMaskFilter.Blur.NORMAL));
            }
            this.blurRadius = fFloatValue;
        }
        // Opacity is a percentage scaled onto the incoming alpha; opacity 50 with an alpha of 200
        // gives 100, clamped by clampColor. The shadow receives the same opacity on a 0 to 255
        // scale, here 127.
        float fIntValue = ((Integer) this.opacityAnimation.getCurrentValue()).intValue() / 100.0f;
        paint.setAlpha(GeometryUtils.clampColor((int) (i * fIntValue)));
        if (shadow != null) {
            shadow.applyTo((int) (fIntValue * 255.0f), paint);
        }
        canvas.drawPath(path, paint);
    }

    // Cache key built from the quantized progress of the start, end and color animations.
    public final int getGradientHash() {
        float f = this.startPointAnimation.progress;
        float f2 = this.cacheSteps;
        int iRound = Math.round(f * f2);
        int iRound2 = Math.round(this.endPointAnimation.progress * f2);
        int iRound3 = Math.round(this.gradientColorAnimation.progress * f2);
        int i = 17;
        // Zero components are skipped so they cannot zero the product. For rounded values 3, 5 and
        // 0: 17*31*3 = 1581, then 31*1581*5 = 245055, and the color term is skipped.
        if (iRound != 0) {
            i = 17 * 31 * iRound;
        }
        if (iRound2 != 0) {
            i = 31 * i * iRound2;
        }
        return iRound3 != 0 ? i * 31 * iRound3 : i;
    }
}
