package org.evroren.evroren;

/**
 * The engine service that holds the account signed in on this device.
 */
public interface AccountService extends EvrorenService {

    /**
     * Settings of the account service.
     */
    class AccountServiceConfiguration extends ServiceConfiguration {
    }
}
