package unnamed;

import androidx.savedstate.SavedStateRegistryOwner;

/**
 * A screen whose kept services can write their state into the owner's saved state.
 */
public interface StateOwner extends SavedStateRegistryOwner {
}
