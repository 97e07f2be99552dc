package unnamed;

import java.util.Random;

/**
 * A random number generator of each thread's own, created on the thread's first use.
 */
public final class RandomThreadLocal extends ThreadLocal<Random> {
    public final byte kind;

    public RandomThreadLocal(byte kind) {
        this.kind = kind;
    }

    @Override
    protected Random initialValue() {
        return new Random();
    }
}
