/*
 * A resource that can also report whether it is currently active.
 */
package unnamed;

public interface ActiveTask extends Resource {
    boolean isActive();
}
