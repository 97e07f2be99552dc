package unnamed;

/**
 * Something with a lifecycle that observers can follow: an activity, a fragment or the process.
 */
public interface LifecycleOwner2 {

    ItemListener2 getLifecycle();
}
