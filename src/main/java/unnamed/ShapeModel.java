/*
 * Holds the treatment and the size of each of a shape's four corners, taken from a
 * MutableShapeBuilder. The static builder reads these from a view's shape appearance style. Each
 * with method gets a builder through toBuilder, changes only the sizes and returns what that
 * builder builds, so this model's own fields are never reassigned. isRounded checks all eight
 * fields together.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import mobi.skred.app.R;

/**
 * The shape of a drawable: the treatment and the size of each of its four corners.
 */
public class ShapeModel implements ShapeBuilder {
    /**
     * The corner treatments; isRounded takes a corner as round only when it is a RoundCornerShape.
     */
    public final FileUtils topLeftCorner;
    public final FileUtils topRightCorner;
    public final FileUtils bottomRightCorner;
    public final FileUtils bottomLeftCorner;
    /**
     * The corner sizes; isRounded compares them with equals, so CornerSize equality decides what
     * counts as the same size.
     */
    public final CornerSize topLeftCornerSize;
    public final CornerSize topRightCornerSize;
    public final CornerSize bottomRightCornerSize;
    public final CornerSize bottomLeftCornerSize;

    /**
     * Each field is read from the builder once, here, so later changes to the builder's fields do
     * not reach this model.
     */
    public ShapeModel(MutableShapeBuilder builder) {
        topLeftCorner = builder.topLeftCorner;
        topRightCorner = builder.topRightCorner;
        bottomRightCorner = builder.bottomRightCorner;
        bottomLeftCorner = builder.bottomLeftCorner;
        topLeftCornerSize = builder.topLeftCornerSize;
        topRightCornerSize = builder.topRightCornerSize;
        bottomRightCornerSize = builder.bottomRightCornerSize;
        bottomLeftCornerSize = builder.bottomLeftCornerSize;
    }

    /**
     * Reads the shape appearance style that the view's attributes or style name: its corner family
     * (1 is cut, else round) and its corner size (a dimension, or a fraction of the bounds).
     */
    public static MutableShapeBuilder builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MutableShapeBuilder builder = new MutableShapeBuilder();
        // Index 0 of each TypedArray matches the one attribute asked for, and each array is
        // recycled as soon as it has been read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{R.attr.shapeAppearance}, defStyleAttr, defStyleRes);
        int appearance = attributes.getResourceId(0, 0);
        attributes.recycle();
        // With no shape appearance, the builder keeps its defaults.
        if (appearance == 0) {
            return builder;
        }
        TypedArray family = context.obtainStyledAttributes(appearance, new int[]{R.attr.cornerFamily});
        // A missing cornerFamily reads as 0, which gives round corners.
        builder.setAllCorners(family.getInt(0, 0) == 1 ? new CutCornerShape() : new RoundCornerShape());
        family.recycle();
        TypedArray size = context.obtainStyledAttributes(appearance, new int[]{R.attr.cornerSize});
        TypedValue value = size.peekValue(0);
        // peekValue is null when the style has no cornerSize, and then the sizes stay as they
        // were; a dimension comes back in pixels, so 8dp at density 2 gives 16.0.
        if (value != null && value.type == TypedValue.TYPE_DIMENSION) {
            builder.setAllCornerSizes(size.getDimension(0, 0.0f));
        } else if (value != null && value.type == TypedValue.TYPE_FRACTION) {
            // With base and parent both 1, getFraction returns the fraction itself, so 50% gives
            // 0.5.
            builder.setAllCornerSizes(new RelativeCornerValue(value.getFraction(1.0f, 1.0f)));
        }
        size.recycle();
        return builder;
    }

    public MutableShapeBuilder toBuilder() {
        return new MutableShapeBuilder(this);
    }

    @Override
    public ShapeModel build() {
        // The model is already built, so it returns itself.
        return this;
    }

    @Override
    public ShapeModel withSize(float value) {
        return toBuilder().setAllCornerSizes(value).build();
    }

    /**
     * Sizes the corners from top left clockwise; a shorter array leaves the remaining corners as
     * they are.
     */
    @Override
    public ShapeModel withSizes(int[] value) {
        MutableShapeBuilder builder = toBuilder();
        if (value.length > 0) {
            // For {4, 8}, the top corners get 4 and 8 and both bottom corners keep this model's
            // sizes.
            builder.topLeftCornerSize = new AbsoluteCornerSize(value[0]);
        }
        if (value.length > 1) {
            builder.topRightCornerSize = new AbsoluteCornerSize(value[1]);
        }
        if (value.length > 2) {
            builder.bottomRightCornerSize = new AbsoluteCornerSize(value[2]);
        }
        if (value.length > 3) {
            builder.bottomLeftCornerSize = new AbsoluteCornerSize(value[3]);
        }
        return builder.build();
    }

    @Override
    public ShapeModel[] getCorners() {
        // The only corner model is this one.
        return new ShapeModel[]{this};
    }

    /**
     * True when all four corners are round and of the same size.
     */
    @Override
    public boolean isRounded() {
        return topLeftCorner instanceof RoundCornerShape && topRightCorner instanceof RoundCornerShape
                && bottomRightCorner instanceof RoundCornerShape && bottomLeftCorner instanceof RoundCornerShape
                && topLeftCornerSize.equals(topRightCornerSize) && topLeftCornerSize.equals(bottomRightCornerSize)
                && topLeftCornerSize.equals(bottomLeftCornerSize);
    }
}
