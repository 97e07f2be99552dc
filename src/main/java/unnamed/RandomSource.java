package unnamed;

import java.util.Random;

/**
 * Hands out the Random to draw from; each platform gives its own.
 */
public abstract class RandomSource {

    public abstract Random getRandom();
}
