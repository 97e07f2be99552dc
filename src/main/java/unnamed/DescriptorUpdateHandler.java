package unnamed;

/**
 * Marks a descriptor that a task refreshed as updated now, so that the lists show it again.
 */
public final class DescriptorUpdateHandler extends ResultHandler {

    public final byte kind;

    public DescriptorUpdateHandler(byte kind) {
        this.kind = kind;
    }

    @Override
    public void dispatch(Object value, DispatchContext context) {
        if (value instanceof Descriptor) {
            Descriptor descriptor = (Descriptor) value;
            synchronized (descriptor) {
                descriptor.updatedTimestamp = System.currentTimeMillis();
            }
        }
    }
}
