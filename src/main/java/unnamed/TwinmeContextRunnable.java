package unnamed;

/**
 * Work that the context's job service runs for it; mode 4 times out the operations whose deadline
 * has passed.
 */
public final class TwinmeContextRunnable implements Runnable {

    public final TwinmeContext context;
    public final byte mode;

    public TwinmeContextRunnable(TwinmeContext context, byte mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Mode 4 is the only work scheduled so far.
        this.context.expireOperations();
    }
}
