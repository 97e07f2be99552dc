/*
 * Holds four corner treatments and four corner sizes, set one at a time or all at once, and hands
 * itself to ShapeModel's constructor in build. A new builder starts with a RoundCornerShape on
 * every corner and an absolute size of 0. The copy constructor starts from an existing model's
 * eight values instead. Setters return the builder so calls can be chained.
 */
package unnamed;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

/**
 * Collects the corners of a shape before it is built.
 */
public class MutableShapeBuilder {
    public FileUtils topLeftCorner;
    public FileUtils topRightCorner;
    public FileUtils bottomRightCorner;
    public FileUtils bottomLeftCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;

    public MutableShapeBuilder() {
        // Both defaults are set here so every corner field already holds a value before any setter
        // or build is called.
        setAllCorners(new RoundCornerShape());
        setAllCornerSizes(0.0f);
    }

    /**
     * Copies the model's eight fields as they are, so a caller can change some of them and build a
     * new model.
     */
    public MutableShapeBuilder(ShapeModel model) {
        topLeftCorner = model.topLeftCorner;
        topRightCorner = model.topRightCorner;
        bottomRightCorner = model.bottomRightCorner;
        bottomLeftCorner = model.bottomLeftCorner;
        topLeftCornerSize = model.topLeftCornerSize;
        topRightCornerSize = model.topRightCornerSize;
        bottomRightCornerSize = model.bottomRightCornerSize;
        bottomLeftCornerSize = model.bottomLeftCornerSize;
    }

    public MutableShapeBuilder setAllCorners(FileUtils treatment) {
        topLeftCorner = treatment;
        topRightCorner = treatment;
        bottomRightCorner = treatment;
        bottomLeftCorner = treatment;
        return this;
    }

    /**
     * Wraps the float in one AbsoluteCornerSize shared by all four corners; for example, 8.0f
     * gives every corner the same fixed size of 8.
     */
    public MutableShapeBuilder setAllCornerSizes(float size) {
        return setAllCornerSizes(new AbsoluteCornerSize(size));
    }

    public MutableShapeBuilder setAllCornerSizes(CornerSize size) {
        topLeftCornerSize = size;
        topRightCornerSize = size;
        bottomRightCornerSize = size;
        bottomLeftCornerSize = size;
        return this;
    }

    /**
     * ShapeModel reads the corner fields from this builder.
     */
    public ShapeModel build() {
        return new ShapeModel(this);
    }
}
