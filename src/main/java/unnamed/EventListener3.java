/*
 * Single-method callback that receives a Space when an event about it occurs.
 */
package unnamed;

public interface EventListener3 {
    void onEvent(Space space);
}
