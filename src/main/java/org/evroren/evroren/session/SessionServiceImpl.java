package org.evroren.evroren.session;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.SessionService;

import c.a.a.m;

/**
 * The engine's session service: the session is the full address that the server bound at sign-in,
 * kept from the login until the connection closes or the logout.
 */
public class SessionServiceImpl extends EvrorenServiceImpl implements SessionService {

    private volatile String sessionAddress;

    public SessionServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.SESSION_SERVICE, new SessionServiceConfiguration());
    }

    @Override
    public void onLogin() {

        sessionAddress = connection.g();
    }

    @Override
    public void onLogout() {

        sessionAddress = null;
    }

    @Override
    public void onDisconnect() {

        super.onDisconnect();
        sessionAddress = null;
    }

    @Override
    public String getStatus() {

        String address = sessionAddress;
        return address == null ? "no session" : "session " + address;
    }
}
