package org.evroren.evroren;

/**
 * Read access to the engine's settings.
 */
public interface EvrorenSettingsAccess {

    /**
     * Whether the engine stays off the network.
     */
    boolean isOfflineMode();
}
