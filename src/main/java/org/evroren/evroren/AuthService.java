package org.evroren.evroren;

/**
 * The engine service that signs the device in to the server.
 */
public interface AuthService extends EvrorenService {

    /**
     * Settings of the auth service.
     */
    class AuthServiceConfiguration extends ServiceConfiguration {
    }
}
