package org.evroren.evroren;

/**
 * Makes the optional service that the application adds to the engine's own.
 */
public interface ServiceExtensionFactory {

    /**
     * The service for this engine and connection, or null for none.
     */
    EvrorenService create(EvrorenImpl evroren, c.a.a.m connection);
}
