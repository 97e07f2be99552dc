package unnamed;

/**
 * Hears the lifecycle of an owner, with or without the owner; an observer overrides the events it
 * needs and the others do nothing, as with a default lifecycle observer.
 */
public interface LifecycleCallbacks {

    default void onCreate(LifecycleOwner2 owner) {
    }

    default void onStart(LifecycleOwner2 owner) {
    }

    default void onResume(LifecycleOwner2 owner) {
    }

    default void onPause(LifecycleOwner2 owner) {
    }

    default void onStop(LifecycleOwner2 owner) {
    }

    default void onDestroy(LifecycleOwner2 owner) {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
