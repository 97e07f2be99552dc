/*
 * Registers the account service with the engine and checks a secured configuration against the one
 * kept in the application's secured preferences under the same name, comparing their bytes.
 */
package org.evroren.evroren.core.account;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.AccountService;

import c.a.a.m;
import java.util.Arrays;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import unnamed.AccountSecuredConfiguration;

/**
 * The engine's account service.
 */
public class AccountServiceImpl extends EvrorenServiceImpl implements AccountService {

    public AccountServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.ACCOUNT_SERVICE, new AccountServiceConfiguration());
    }

    /**
     * Whether the given secured configuration holds the key that the account keeps now.
     */
    public boolean checkSecuredConfiguration(AccountSecuredConfiguration configuration) {
        // Only the name of the given configuration is used for the lookup; its value is compared
        // next.
        AccountSecuredConfiguration current = TwinmeApplicationImpl.getInstance(this.evrorenImpl).core.preferencesManager.readSecuredValue(configuration.name);
        // No stored configuration gives false; Arrays.equals compares contents and treats two null
        // values as equal.
        return current != null && Arrays.equals(current.value, configuration.value);
    }
}
