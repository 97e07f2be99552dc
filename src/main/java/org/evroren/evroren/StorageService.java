package org.evroren.evroren;

/**
 * The engine service that keeps the engine's values in its database.
 */
public interface StorageService extends EvrorenService {

    /**
     * Settings of the storage service.
     */
    class StorageServiceConfiguration extends ServiceConfiguration {
    }
}
