/*
 * Holds a trim path's index, its start, end and offset suppliers, and a flag, and creates a
 * ListenerGroup over itself for an animation layer. Each value is stored twice: once under its own
 * name and once as mode, enabled, left, center or right.
 */
package unnamed;

public final class TrimPathModel implements ProcessorFactory {
    public final int index;
    public final ListSupplier start;
    public final ListSupplier end;
    public final ListSupplier offset;
    public final boolean allowMultiple;

    @Override
    public final RenderContent create(ActionTarget target, AnimationComposition composition, AnimationHost layer) {
        // The new content reads its values back from this model.
        return new ListenerGroup(layer, this);
    }

    @Override
    public final String toString() {
        // The text shows start, end and offset only.
        return "Trim Path: {start: " + this.start + ", end: " + this.end + ", offset: " + this.offset + "}";
    }

    public TrimPathModel(String ignored, int index, ListSupplier start, ListSupplier end, ListSupplier offset, boolean allowMultiple) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.offset = offset;
        this.allowMultiple = allowMultiple;
        this.mode = index;
        this.enabled = allowMultiple;
        this.left = start;
        this.center = end;
        this.right = offset;
    }

    /** The same values under the names its content reads: the trim type, the flag, and start, end and offset. */
    public final int mode;
    public final boolean enabled;
    public final ListSupplier left;
    public final ListSupplier center;
    public final ListSupplier right;
}
