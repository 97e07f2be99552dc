/*
 * Reports whether a source is ready and whether it is closed.
 */
package unnamed;

public interface StatusSource
{
    boolean isReady();

    boolean isClosed();
}
