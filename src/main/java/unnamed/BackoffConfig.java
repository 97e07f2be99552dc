/*
 * Plain mutable holder of retry, batching and timing settings. The no-argument constructor fills
 * the defaults shown, such as 2 to 6 retries and a timeout of -1, while the int constructor
 * ignores its argument.
 */
package unnamed;

public final class BackoffConfig {
    public String tag;
    public int minRetries;
    public int maxRetries;
    public int priority;
    public int batchSize;
    public int parallelism;
    public long delayMillis;
    public long timeoutMillis;
    public boolean cancelable;
    public boolean enabled;

    public BackoffConfig() {
        minRetries = 2;
        maxRetries = 6;
        priority = 1;
        batchSize = 3;
        parallelism = 2;
        delayMillis = 0;
        timeoutMillis = -1;
        enabled = true;
    }

    /**
     * Creates a configuration with every field left at its default value.
     */
    public BackoffConfig(int ignored) {
    }
}
