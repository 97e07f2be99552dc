/*
 * Supplies a Random from a RandomThreadLocal built with mode 0, fetched through get() on every
 * call instead of being stored here.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends RandomSource {

    public final RandomThreadLocal threadRandom;

    public RandomProvider() {
        this.threadRandom = new RandomThreadLocal((byte) 0);
    }

    @Override
    public final Random getRandom() {
        return this.threadRandom.get();
    }

}
