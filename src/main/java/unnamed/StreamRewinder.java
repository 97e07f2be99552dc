package unnamed;

/**
 * Gives a stream back from its start each time it is asked, until it is released.
 */
public interface StreamRewinder {

    Object resetAndGet() throws java.io.IOException;

    void release();
}
