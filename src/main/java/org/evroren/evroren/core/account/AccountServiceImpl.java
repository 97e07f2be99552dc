package org.evroren.evroren.core.account;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.AccountService;

import c.a.a.m;

/**
 * The engine's account service.
 */
public class AccountServiceImpl extends EvrorenServiceImpl implements AccountService {

    public AccountServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.ACCOUNT_SERVICE, new AccountServiceConfiguration());
    }
}
