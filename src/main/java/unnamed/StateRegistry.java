package unnamed;

import androidx.lifecycle.LifecycleRegistry;

/**
 * The lifecycle of a StateOwner, which its kept services follow while their state is attached.
 */
public class StateRegistry extends LifecycleRegistry {

    public StateRegistry(StateOwner owner) {
        super(owner);
    }
}
