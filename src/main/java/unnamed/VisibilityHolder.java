/*
 * Holds saved-state data and flags for an owner, and attaches its controller exactly once. attach
 * must run while the owner's lifecycle state is INITIALIZED. It calls the controller's a, adds a
 * lifecycle observer built from this holder and then sets attached. A second call, or any call
 * after initialization, goes to MultiModeAdapter.fail instead. restartEnabled starts true, while
 * restoredState, attached and restored start unset.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;

public final class VisibilityHolder {
    public final xp2 owner;
    public final pp2 controller;
    public final PlanCodec bufferPool;
    public final LinkedHashMap components;
    public Bundle restoredState;
    public boolean restartEnabled;
    public boolean attached;
    public boolean restored;

    public VisibilityHolder(xp2 owner, pp2 controller) {
        this.owner = owner;
        this.controller = controller;
        this.bufferPool = new PlanCodec((byte) 18);
        this.components = new LinkedHashMap();
        this.restartEnabled = true;
    }

    public final void attach() {
        xp2 savedStateRegistryOwner = this.owner;
        Object obj = ((fl1) savedStateRegistryOwner.getLifecycle()).b;
        if (obj == sk1.INITIALIZED) {
            pp2 savedStateRegistryController = this.controller;
            // The attached check comes after the lifecycle check, so a late second call reports
            // the initialization-stage message rather than the already-attached one.
            if (!this.attached) {
                savedStateRegistryController.a();
                savedStateRegistryOwner.getLifecycle().a(new ForcePasteTextValueRequestEvent(this, (byte) 2));
                this.attached = true;
                return;
            }
            MultiModeAdapter.fail("SavedStateRegistry was already attached.");
            return;
        }
        MultiModeAdapter.fail("Restarter must be created only during owner's initialization stage");
    }
}
