/*
 * Fills and strokes a shape outline, rebuilding the path only when the shape model or the bounds
 * change. The shape, colors, stroke width and alpha live in a ShapeDrawableState, which
 * getConstantState returns. draw insets the bounds by half the stroke width, rebuilds the path
 * with buildPath if either dirty flag is set, then paints the fill and the stroke in the colors
 * for the drawable's current state. Corner sizes come from cornerSizeOverrides when set, otherwise
 * from the shape model measured against the inset bounds.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import java.util.BitSet;
import mobi.skred.app.R;

/**
 * A drawable that fills and strokes a shape whose corners its callers set.
 */
public class AnimationTarget extends Drawable {
    public ShapeDrawableState drawableState;
    /**
     * Set by the constructor and setShapeModel and cleared only by buildPath; together with
     * boundsDirty it decides whether draw rebuilds the path.
     */
    public boolean shapeDirty;
    public boolean boundsDirty;
    public boolean shadowBitmapDrawingEnabled;
    public boolean elevationOverlayEnabled;
    /**
     * Stored in an order that getCornerSizes rotates: index 3 is top left, then 0 top right, 1
     * bottom right, 2 bottom left.
     */
    public float[] cornerSizeOverrides;
    public final BitSet shadowFlags = new BitSet(8);
    public final ShadowDrawable[] edgeShadows = new ShadowDrawable[4];
    public final ShadowDrawable[] cornerShadows = new ShadowDrawable[4];
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF rectF = new RectF();

    public AnimationTarget() {
        this(new MutableShapeBuilder().build());
    }

    public AnimationTarget(ShapeBuilder shapeModel) {
        this(new ShapeDrawableState(shapeModel));
    }

    public AnimationTarget(ShapeDrawableState drawableState) {
        this.drawableState = drawableState;
        strokePaint.setStyle(Paint.Style.STROKE);
        // The path starts empty, so the first draw must build it.
        shapeDirty = true;
    }

    /**
     * Reads from the theme whether the fill is tinted by elevation.
     */
    public void initializeElevationOverlay(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{R.attr.elevationOverlayEnabled});
        elevationOverlayEnabled = attributes.getBoolean(0, false);
        attributes.recycle();
        invalidateSelf();
    }

    /**
     * Draws shadows the compat way (mode 2) with no rotation.
     */
    public void applyShadowDefaults() {
        drawableState.shadowMode = 2;
        drawableState.shadowRotation = 0;
        invalidateSelf();
    }

    public ShapeModel getShapeModel() {
        return drawableState.shapeModel.build();
    }

    public void setShapeModel(ShapeBuilder shapeModel) {
        drawableState.shapeModel = shapeModel;
        shapeDirty = true;
        invalidateSelf();
    }

    public boolean isRoundRect() {
        return drawableState.shapeModel.isRounded();
    }

    public RectF getBoundsAsRectF() {
        // Reuses the single rectF field, so a later call overwrites the object an earlier caller
        // still holds.
        rectF.set(getBounds());
        return rectF;
    }

    /**
     * The inset of a stroke's centre line: half its width when one is drawn, else 0.
     */
    public float getOffset() {
        // For example, a stroke width of 4 gives 2; draw insets every side by 2 so the stroke,
        // centred on the path, stays within the bounds.
        return drawableState.strokeColor != null && drawableState.strokeWidth > 0.0f ? drawableState.strokeWidth / 2.0f : 0.0f;
    }

    /**
     * Corner sizes from top left clockwise: the overrides when set, else the model's for these
     * bounds.
     */
    public float[] getCornerSizes(RectF bounds) {
        if (cornerSizeOverrides != null) {
            return new float[]{cornerSizeOverrides[3], cornerSizeOverrides[0], cornerSizeOverrides[1], cornerSizeOverrides[2]};
        }
        ShapeModel model = getShapeModel();
        return new float[]{model.topLeftCornerSize.getCornerSize(bounds), model.topRightCornerSize.getCornerSize(bounds),
                model.bottomRightCornerSize.getCornerSize(bounds), model.bottomLeftCornerSize.getCornerSize(bounds)};
    }

    /**
     * Round corners get arcs, cut corners straight lines.
     */
    public void buildPath(RectF bounds) {
        ShapeModel model = getShapeModel();
        float[] sizes = getCornerSizes(bounds);
        // In the same order as the sizes: top left, then clockwise.
        FileUtils[] corners = {model.topLeftCorner, model.topRightCorner, model.bottomRightCorner, model.bottomLeftCorner};
        float[] radii = new float[8];
        path.reset();
        boolean cut = false;
        for (int i = 0; i < 4; i++) {
            // addRoundRect takes an x and a y radius per corner, so each size fills both slots.
            radii[2 * i] = sizes[i];
            radii[2 * i + 1] = sizes[i];
            cut |= corners[i] instanceof CutCornerShape;
        }
        // With no cut corner one rounded rectangle covers the shape; otherwise the outline is
        // traced clockwise from the top edge, corner by corner.
        if (!cut) {
            path.addRoundRect(bounds, radii, Path.Direction.CW);
        } else {
            path.moveTo(bounds.left + sizes[0], bounds.top);
            path.lineTo(bounds.right - sizes[1], bounds.top);
            // A round corner arcs inside a square of side twice the size, placed in the bounds'
            // corner. For example, bounds 0..100 and size 10 give the oval (80,0)-(100,20), and
            // the 90-degree sweep from 270 runs from (90,0) to (100,10), where the next edge
            // starts.
            cornerTo(corners[1] instanceof CutCornerShape, bounds.right, bounds.top + sizes[1], bounds.right - 2.0f * sizes[1], bounds.top, sizes[1], 270.0f);
            path.lineTo(bounds.right, bounds.bottom - sizes[2]);
            cornerTo(corners[2] instanceof CutCornerShape, bounds.right - sizes[2], bounds.bottom, bounds.right - 2.0f * sizes[2], bounds.bottom - 2.0f * sizes[2], sizes[2], 0.0f);
            path.lineTo(bounds.left + sizes[3], bounds.bottom);
            cornerTo(corners[3] instanceof CutCornerShape, bounds.left, bounds.bottom - sizes[3], bounds.left, bounds.bottom - 2.0f * sizes[3], sizes[3], 90.0f);
            path.lineTo(bounds.left, bounds.top + sizes[0]);
            cornerTo(corners[0] instanceof CutCornerShape, bounds.left + sizes[0], bounds.top, bounds.left, bounds.top, sizes[0], 180.0f);
            path.close();
        }
        shapeDirty = false;
        boundsDirty = false;
    }

    private void cornerTo(boolean isCut, float x, float y, float ovalLeft, float ovalTop, float size, float startAngle) {
        if (isCut) {
            path.lineTo(x, y);
        } else {
            path.arcTo(new RectF(ovalLeft, ovalTop, ovalLeft + 2.0f * size, ovalTop + 2.0f * size), startAngle, 90.0f, false);
        }
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        super.onBoundsChange(bounds);
        // Only marks the path stale; it is rebuilt on the next draw.
        boundsDirty = true;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = getBoundsAsRectF();
        float offset = getOffset();
        bounds.inset(offset, offset);
        // The path is built from the inset bounds, so a cached path matches the current stroke
        // offset only while neither flag is set.
        if (shapeDirty || boundsDirty) {
            buildPath(bounds);
        }
        int[] state = getState();
        if (drawableState.fillColor != null) {
            fillPaint.setColor(drawableState.fillColor.getColorForState(state, drawableState.fillColor.getDefaultColor()));
            // Integer scaling by the state's alpha: a paint alpha of 255 with a state alpha of 128
            // gives 255 * 128 / 255 = 128.
            fillPaint.setAlpha(fillPaint.getAlpha() * drawableState.alpha / 255);
            canvas.drawPath(path, fillPaint);
        }
        // The offset is positive only when a stroke color is set and the width is above 0, so
        // strokeColor is not null below.
        if (offset > 0.0f) {
            strokePaint.setStrokeWidth(drawableState.strokeWidth);
            strokePaint.setColor(drawableState.strokeColor.getColorForState(state, drawableState.strokeColor.getDefaultColor()));
            strokePaint.setAlpha(strokePaint.getAlpha() * drawableState.alpha / 255);
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept in the state and applied to both paints in draw.
        drawableState.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colors are.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        return drawableState;
    }
}
