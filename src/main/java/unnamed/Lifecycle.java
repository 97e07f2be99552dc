/*
 * Declares three lifecycle calls an implementer provides: start, release and stop.
 */
package unnamed;

public interface Lifecycle {

    void start();

    void release();

    void stop();
}
