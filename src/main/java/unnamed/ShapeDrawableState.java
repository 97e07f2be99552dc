/*
 * Holds the shared appearance of a shape drawable as a ConstantState, so that newDrawable can
 * create AnimationTarget instances that start from the same values. The appearance covers the
 * shape model, colors, tint, padding, scale, alpha, elevation, shadow settings and paint style.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.elevation.ElevationOverlayProvider;

public final class ShapeDrawableState extends Drawable.ConstantState {
    public float strokeWidth;
    public ColorStateList fillColor;
    public ColorStateList strokeColor;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public Rect padding;
    public float scale;
    public float interpolation;
    public int alpha;
    public float elevation;
    public float translationZ;
    public int shadowMode;
    public int shadowRotation;
    public Paint.Style paintStyle;
    public ShapeBuilder shapeModel;
    public ElevationOverlayProvider shadowModel;

    /**
     * The defaults are SRC_IN tint mode, scale and interpolation of 1, fully opaque alpha of 255,
     * no elevation or shadow, and FILL_AND_STROKE painting.
     */
    public ShapeDrawableState(ShapeBuilder shapeBuilder) {
        this.fillColor = null;
        this.strokeColor = null;
        this.tintList = null;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.padding = null;
        this.scale = 1.0f;
        this.interpolation = 1.0f;
        this.alpha = 255;
        this.elevation = 0.0f;
        this.translationZ = 0.0f;
        this.shadowMode = 0;
        this.shadowRotation = 0;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        this.shapeModel = shapeBuilder;
        this.shadowModel = null;
    }

    @Override
    public final Drawable newDrawable() {
        // Each call returns a separate AnimationTarget built on this same state object, with both
        // dirty flags set.
        AnimationTarget constantState = new AnimationTarget(this);
        constantState.shapeDirty = true;
        constantState.boundsDirty = true;
        return constantState;
    }

    @Override
    public final int getChangingConfigurations() {
        // Returning 0 declares that no configuration change affects drawables made from this
        // state.
        return 0;
    }

    /**
     * Leaves every field at its Java default, so alpha and scale are 0 and tintMode and paintStyle
     * are null, unlike the constructor above.
     */
    public ShapeDrawableState() {}
}
