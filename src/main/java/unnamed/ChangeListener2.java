/*
 * Callback pair that is notified when a Consumer2 is added or removed.
 */
package unnamed;

public interface ChangeListener2 {
    void onAdded(Consumer2 consumer);

    void onRemoved(Consumer2 consumer);
}
