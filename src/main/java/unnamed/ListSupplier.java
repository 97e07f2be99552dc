package unnamed;

import java.util.List;

public final class ListSupplier extends EventQueue {
    public ListSupplier(Object items, byte type) {
        super(items, type);
    }

    @Override
    public final FloatAnimation create() {
        // items must be a List, or the cast throws ClassCastException.
        return new FloatAnimation((List) items);
    }

    /** The animation of the values, as the contents of a layer read it. */
    public final FloatAnimation createAnimation() {
        return create();
    }
}
