package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistry;

/**
 * Attaches the state of a kept service to the saved state of the screen that keeps it.
 */
public final class StateHandleSupport {
    public static final String KEY_PREFIX = "unnamed.StateHandleSupport:";

    private StateHandleSupport() {
    }

    /**
     * A service that provides saved state is registered once under its class name, while the
     * owner's lifecycle is not destroyed; what it saves then replaces the saved copy.
     */
    public static void attachHandle(ScopedService instance, StateOwner owner, StateRegistry registry) {
        if (!(instance instanceof SavedStateRegistry.SavedStateProvider)
                || registry.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        String key = KEY_PREFIX + instance.getClass().getName();
        SavedStateRegistry states = owner.getSavedStateRegistry();
        if (states.getSavedStateProvider(key) == null) {
            states.registerSavedStateProvider(key, (SavedStateRegistry.SavedStateProvider) instance);
        }
    }
}
