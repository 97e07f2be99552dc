/*
 * Fills the combined outline of sibling path contents with an animated color. setContents keeps
 * the PathElement items, and getBounds and draw each clear the shared path field and re-add every
 * element's path under the given matrix, so the field only holds the result of the latest call.
 * The constructor creates the color and opacity animations, plus a blur animation when the layer
 * has a composition. It registers each with the layer and listens to it, so any value change
 * reaches onValueChanged, which asks the callback to redraw. addValueCallback can later swap in
 * callback-driven values for color, opacity, color filter and blur.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class ShapeFillContent implements DrawableContent, PathProvider, ContentNode {
    /**
     * Null until a color filter callback is added; draw only sets a color filter on the paint
     * while this exists.
     */
    public ConstantValueAnimation colorFilterAnimation;
    /**
     * Blur value seen by the last draw; a new mask filter is looked up only when the current value
     * differs from it.
     */
    public float lastBlurRadius;
    public final String name;
    /**
     * Scratch path that getBounds and draw reset and refill on every call.
     */
    public final Path path = new Path();
    public final FillPaint paint = new FillPaint((byte) 0, 1);
    /**
     * Path elements in the order setContents received them; a repeated call appends rather than
     * replaces.
     */
    public final ArrayList pathContents = new ArrayList();
    public final boolean hidden;
    public final RenderLayer drawable;
    public final ActionTarget invalidator;
    /**
     * Null when the fill data has no color, in which case the opacity animation is null too.
     */
    public final IntegerKeyframeInterpolator colorAnimation;
    public final IntegerKeyframeInterpolator opacityAnimation;
    public FloatAnimation blurAnimation;

    public ShapeFillContent(ActionTarget callback, RenderLayer layer, ShapeFillData shapeFillData) {
        this.drawable = layer;
        String str = shapeFillData.name;
        AnimatableHelper animatableHelper = shapeFillData.opacity;
        AnimatableHelper animatableHelper2 = shapeFillData.color;
        this.name = str;
        this.hidden = shapeFillData.hidden;
        this.invalidator = callback;
        // The blur animation comes from the composition's supplier and is listened to and
        // registered like the color animations.
        if (layer.getComposition() != null) {
            FloatAnimation createAnimation = ((ListSupplier) layer.getComposition().supplier).create();
            this.blurAnimation = createAnimation;
            createAnimation.addUpdateListener(this);
            layer.addAnimation(this.blurAnimation);
        }
        if (animatableHelper2 != null) {
            this.path.setFillType(shapeFillData.fillType);
            FloatAnimation createAnimation2 = animatableHelper2.create();
            this.colorAnimation = (IntegerKeyframeInterpolator) createAnimation2;
            createAnimation2.addUpdateListener(this);
            layer.addAnimation(createAnimation2);
            // The opacity animation is built only inside the color branch, so fill data with a
            // color must also carry opacity; the fill type is likewise applied only here.
            FloatAnimation createAnimation3 = animatableHelper.create();
            this.opacityAnimation = (IntegerKeyframeInterpolator) createAnimation3;
            createAnimation3.addUpdateListener(this);
            layer.addAnimation(createAnimation3);
        } else {
            this.colorAnimation = null;
            this.opacityAnimation = null;
        }
    }

    /**
     * Every animation registered by this class reports here, and the handler only requests a
     * redraw; values are read again in draw.
     */
    @Override
    public final void onValueChanged() {
        this.invalidator.invalidateSelf();
    }

    @Override
    public final void setContents(List list, List list2) {
        // Only the second list is scanned, and items that are not PathElement are skipped.
        for (int i = 0; i < list2.size(); i++) {
            ContentItem content = (ContentItem) list2.get(i);
            if (content instanceof PathElement) {
                this.pathContents.add((PathElement) content);
            }
        }
    }

    @Override
    public final void resolveKeyPath(PropertyPath keyPath, int i, ArrayList arrayList, PropertyPath keyPath2) {
        GeometryUtils.collectMatching(keyPath, i, arrayList, keyPath2, this);
    }

    @Override
    public final void getBounds(RectF rectF, Matrix matrix, boolean z) {
        Path path = this.path;
        path.reset();
        int i = 0;
        while (true) {
            ArrayList arrayList = this.pathContents;
            if (i >= arrayList.size()) {
                break;
            }
            path.addPath(((PathElement) arrayList.get(i)).getPath(), matrix);
            i++;
        }
        // Path.computeBounds with exact set to false covers control points; the box then grows by
        // one unit per side, so a path spanning 10..50 on both axes yields 9,9,51,51.
        path.computeBounds(rectF, false);
        rectF.set(rectF.left - 1.0f, rectF.top - 1.0f, rectF.right + 1.0f, rectF.bottom + 1.0f);
    }

    @Override
    public final void addValueCallback(AnimationValueCallback valueCallback, Object obj) {
        PointF pointF = AnimationProperties.TRANSFORM_POSITION;
        // Keys are matched by identity; Integer.valueOf returns cached instances for small values
        // such as 1 and 4, so an autoboxed 1 or 4 from a caller hits these branches.
        if (obj == Integer.valueOf(1)) {
            this.colorAnimation.setValueCallback(valueCallback);
            return;
        }
        if (obj == Integer.valueOf(4)) {
            this.opacityAnimation.setValueCallback(valueCallback);
            return;
        }
        ColorFilter colorFilter = AnimationProperties.COLOR_FILTER;
        RenderLayer layer = this.drawable;
        if (obj == colorFilter) {
            // The previous filter animation is removed from the layer before its replacement is
            // added, so the layer never keeps updating both.
            ConstantValueAnimation constantValueAnimation = this.colorFilterAnimation;
            if (constantValueAnimation != null) {
                layer.removeAnimation(constantValueAnimation);
            }
            this.colorFilterAnimation = new ConstantValueAnimation(valueCallback, null);
            ConstantValueAnimation constantValueAnimation2 = this.colorFilterAnimation;
            constantValueAnimation2.addUpdateListener(this);
            layer.addAnimation(constantValueAnimation2);
            return;
        }
        if (obj == AnimationProperties.BLUR_RADIUS) {
            // An existing blur animation keeps its place in the layer and only gets the new
            // callback; otherwise a constant one is created, listened to and registered.
            FloatAnimation floatAnimation = this.blurAnimation;
            if (floatAnimation != null) {
                floatAnimation.setValueCallback(valueCallback);
                return;
            }
            this.blurAnimation = new ConstantValueAnimation(valueCallback, null);
            this.blurAnimation.addUpdateListener(this);
            layer.addAnimation(this.blurAnimation);
        }
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void draw(Canvas canvas, Matrix matrix, int i, ShadowStyle shadowStyle) {
        // A hidden fill draws nothing and leaves the paint untouched.
        if (this.hidden) {
            return;
        }
        IntegerKeyframeInterpolator integerKeyframeInterpolator = this.colorAnimation;
        int integerValue = integerKeyframeInterpolator.getIntegerValue(integerKeyframeInterpolator.keyframes.getCurrentKeyframe(), integerKeyframeInterpolator.getProgress());
        // Opacity is a percentage, so 50 becomes 0.5; with a parent alpha of 255 that scales to
        // (int)127.5 = 127, which goes through GeometryUtils.clampColor into the top byte, while a
        // color of 0xFF3366CC contributes 0x3366CC below it.
        float intValue = ((Integer) this.opacityAnimation.getValue()).intValue() / 100.0f;
        // Combine the parent alpha scaled by the opacity with the RGB part of the fill color.
        int clampColor = (GeometryUtils.clampColor((int) (i * intValue)) << 24) | (integerValue & 16777215);
        FillPaint fillPaint = this.paint;
        fillPaint.setColor(clampColor);
        ConstantValueAnimation constantValueAnimation = this.colorFilterAnimation;
        if (constantValueAnimation != null) {
            fillPaint.setColorFilter((ColorFilter) constantValueAnimation.getValue());
        }
        FloatAnimation floatAnimation = this.blurAnimation;
        if (floatAnimation != null) {
            float floatValue = ((Float) floatAnimation.getValue()).floatValue();
            // A zero radius removes any mask filter; when the radius equals the last draw's, the
            // filter already on the paint is kept.
            if (floatValue == 0.0f) {
                fillPaint.setMaskFilter(null);
            } else if (floatValue != this.lastBlurRadius) {
                RenderLayer layer = this.drawable;
                // The layer caches one filter with its radius, so contents of that layer drawn
                // with an equal radius share it; BlurMaskFilter gets half the value, e.g. 10 gives
                // a radius of 5.
                BlurMaskFilter blurMaskFilter = layer.cachedBlurRadius == floatValue ? layer.cachedBlurMaskFilter : (BlurMaskFilter) (layer.cachedBlurMaskFilter = new BlurMaskFilter(floatValue / 2.0f, BlurMaskFilter.Blur.NORMAL));
                fillPaint.setMaskFilter(blurMaskFilter);
                layer.cachedBlurRadius = floatValue;
            }
            this.lastBlurRadius = floatValue;
        }
        if (shadowStyle != null) {
            // The shadow alpha uses only this fill's opacity, not the parent alpha: 0.5 gives
            // (int)127.5 = 127.
            shadowStyle.applyTo((int) (intValue * 255.0f), fillPaint);
        } else {
            fillPaint.clearShadowLayer();
        }
        Path path = this.path;
        path.reset();
        int i2 = 0;
        while (true) {
            ArrayList arrayList = this.pathContents;
            if (i2 >= arrayList.size()) {
                // The path is filled once, after every element has been appended.
                canvas.drawPath(path, fillPaint);
                return;
            }
            path.addPath(((PathElement) arrayList.get(i2)).getPath(), matrix);
            i2++;
        }
    }
}
