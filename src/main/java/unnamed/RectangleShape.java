/*
 * Shape description whose kind, fixed by the constructor used, decides both the Content that
 * create builds and how toString reads. Kind 0 builds a RoundRectContent and kind 1 a
 * RepeaterContent, and each receives this shape so it can read its fields.
 */
package unnamed;

public final class RectangleShape implements ProcessorFactory {

    public final String name;

    public final ListSupplier fillPaint;

    public final CornerRoundness position;

    public final Object size;

    public final boolean enabled;

    /**
     * 0 for the CornerRoundness constructor and 1 for the ShapeSize one; create and toString treat
     * any value but 0 like 1.
     */
    public final byte kind;

    @Override
    public final Content create(ActionTarget drawable, AnimationComposition lottieDrawable, DrawingLayer baseLayer) {
        switch (this.kind) {
            case 0:
                return new RoundRectContent(drawable, baseLayer, this);
            default:
                return new RepeaterContent(drawable, baseLayer, this);
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "RectangleShape{position=" + this.position + ", size=" + ((CornerRoundness) this.size) + '}';
            default:
                // Kinds other than 0 fall back to Object's default class-and-hash text.
                return super.toString();
        }
    }

    public RectangleShape(String name, ListSupplier fill, ListSupplier path, ShapeSize size, boolean hidden) {
        this.kind = 1;
        this.name = name;
        this.fillPaint = fill;
        this.position = path;
        this.size = size;
        this.enabled = hidden;
    }

    public RectangleShape(String name, CornerRoundness path, AnimatableHelper rect, ListSupplier fill, boolean hidden) {
        this.kind = 0;
        this.name = name;
        this.position = path;
        this.size = rect;
        this.fillPaint = fill;
        this.enabled = hidden;
    }
}
