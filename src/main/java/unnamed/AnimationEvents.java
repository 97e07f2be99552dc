/*
 * Callbacks for an animation's start, its end and its cancellation.
 */
package unnamed;

public interface AnimationEvents {
    void onStart();

    void onEnd();

    void onCancel();
}
