package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Draws from the calling thread's own ThreadLocalRandom.
 */
public final class DefaultRandomSource extends RandomSource {

    @Override
    public Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
