package org.evroren.evroren;

/**
 * The engine service that runs the sessions of calls with peers.
 */
public interface SessionService extends EvrorenService {

    /**
     * Settings of the session service.
     */
    class SessionServiceConfiguration extends ServiceConfiguration {
    }
}
