/*
 * Lifecycle owner that also hands out a Releasable through getSpace.
 */
package unnamed;

public interface SpaceProvider extends LifecycleOwner2 {

    Releasable getSpace();

}
