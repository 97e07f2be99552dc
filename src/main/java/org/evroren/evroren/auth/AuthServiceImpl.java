package org.evroren.evroren.auth;

import org.evroren.evroren.AuthService;
import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.storage.StorageServiceImpl;
import org.jivesoftware.smack.sasl.SASLDeviceMechanism;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.sasl.SASLXOAuth2Mechanism;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import auth.SaslAuthenticator;
import c.a.a.m;
import c.a.a.o;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import unnamed.AccountSecuredConfiguration;
import unnamed.AccountSecuredConfigurationSerializer;
import unnamed.SecurePreferencesManager;

/**
 * Signs the device in each time the connection opens: as the account of its secured configuration
 * (which a restore or a migration puts in place), or on the first sign-in as its device identifier
 * with a secret that it makes and keeps in the engine's storage (SASL DEVICE, or XOAUTH2 when the
 * server only offers that), then tells the engine that it is logged in.
 */
public class AuthServiceImpl extends EvrorenServiceImpl implements AuthService {
    private static final String LOG_TAG = "AuthServiceImpl";
    private static final String SECRET_KEY = "auth.deviceSecret";

    private volatile String user;

    public AuthServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.AUTH_SERVICE, new AuthServiceConfiguration());
    }

    @Override
    public void onConnect() {

        super.onConnect();
        signIn();
    }

    @Override
    public void onDisconnect() {

        super.onDisconnect();
        user = null;
    }

    @Override
    public String getStatus() {

        String current = user;
        return current == null ? "signed out" : "signed in as " + current;
    }

    /**
     * The device's secret, made and kept on the first call; null while the storage is closed.
     */
    private String getDeviceSecret() {

        StorageServiceImpl storage = evrorenImpl.getStorageService();
        String secret = storage.getValue(SECRET_KEY);
        if (secret != null) {
            return secret;
        }
        byte[] random = new byte[24];
        new SecureRandom().nextBytes(random);
        StringBuilder sb = new StringBuilder();
        for (byte value : random) {
            sb.append(String.format("%02x", value & 0xff));
        }
        secret = sb.toString();
        return storage.setValue(SECRET_KEY, secret) ? secret : null;
    }

    private void signIn() {

        SecurePreferencesManager preferences = TwinmeApplicationImpl.getInstance(evrorenImpl).core.preferencesManager;
        AccountSecuredConfiguration credentials = preferences.readSecuredValue(AccountSecuredConfigurationSerializer.CONFIGURATION_NAME);
        String account = credentials.value == null ? "" : new String(credentials.value, StandardCharsets.UTF_8);
        int separator = account.indexOf('\u0000');
        String name = separator > 0 ? account.substring(0, separator) : evrorenImpl.getDeviceIdentifier();
        String secret = separator > 0 ? account.substring(separator + 1) : getDeviceSecret();
        if (secret == null) {
            evrorenImpl.reportError(LOG_TAG, "no device secret: storage closed", null);
            connection.a();
            return;
        }
        SaslAuthenticator authenticator = new SaslAuthenticator(connection, evrorenImpl.getAndroidId());
        SASLMechanism mechanism = authenticator.isOffered("DEVICE") ? new SASLDeviceMechanism(authenticator)
                : new SASLXOAuth2Mechanism(authenticator);
        requestCount.incrementAndGet();
        try {
            mechanism.authenticate(evrorenImpl.getClientId(), name, secret);

        } catch (o exception) {
            errorCount.incrementAndGet();
            evrorenImpl.reportError(LOG_TAG, "sign-in with " + mechanism.getMechanismName() + " failed", exception);
            connection.a();
            return;
        }
        user = authenticator.getUser();
        // The account's credentials (user NUL secret) go into its secured configuration, which a
        // backup carries so that a restore can prove that it holds the account.
        credentials.value = (name + "\u0000" + secret).getBytes(StandardCharsets.UTF_8);
        preferences.writeSecuredValue(credentials);
        evrorenImpl.onLogin();
    }
}
