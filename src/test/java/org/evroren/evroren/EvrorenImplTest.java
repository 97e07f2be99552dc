package org.evroren.evroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import org.evroren.evroren.protocol.extension.ping.Ping;
import org.evroren.evroren.storage.StorageServiceImpl;

import c.a.a.m;
import c.a.a.n;
import c.a.a.q.d;
import c.a.a.q.e;
import standin.StandInServer;
import unnamed.ErrorCode;

/**
 * The engine service starts, connects to the server stand-in, signs the device in, answers pings,
 * keeps twincodes and receives what another account sends; it refuses an incomplete configuration or
 * an unsigned application, and keeps values in its database across restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class EvrorenImplTest {

    /** A self-signed test certificate that stands for the application's signing certificate. */
    private static final String CERTIFICATE = "MIIBNTCB3KADAgECAgkA3tHYFY8Yt2YwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAeFw0yNjEyMTQxNDMzMjhaFw0zNjEyMTExNDMzMjhaMA8xDTALBgNVBAMTBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATONmKl6dncmi+W1VDsGshrHV88vSTNAuyWgeZkPcBnnnn0hDEevMwOTZT3dTm1zLTwcF9zXE4HBo4z+nmrSUHOoyEwHzAdBgNVHQ4EFgQU/MsUfZ7DllZDcltN4tmxjY+OzB4wCgYIKoZIzj0EAwIDSAAwRQIhAMh+HCaxgZbyTo8KyLeYVVCb5hWKoe2b1y+TlzTXiAvKAiA7u2dSRQ1DLqTvb2k4BK4aAkvXLeGPiyR00B9nN9exqQ==";

    private StandInServer server;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        server.startAndWait();
        System.setProperty(m.SERVER_SETTING, "ws://127.0.0.1:" + server.getPort() + "/evroren/server");
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void stopServer() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        System.clearProperty(m.SERVER_SETTING);
        server.stop(1000);
    }

    /** Signs the application with the test certificate. */
    private static void signApplication() {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName());
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))});
        packageInfo.signingInfo = signingInfo;
    }

    private static Evroren.EvrorenSettings settings() {
        Evroren.EvrorenSettings settings = new Evroren.EvrorenSettings();
        settings.applicationName = "app";
        settings.applicationVersion = "1.0";
        settings.clientId = "client";
        settings.clientSecret = "client-secret";
        settings.certificateSerial = "ded1d8158f18b766";
        return settings;
    }

    /** Stops the engine and configures a new one on the same files, as a restart of the application does. */
    private static EvrorenImpl restart(EvrorenImpl evroren) {
        evroren.shutdown();
        EvrorenImpl restarted = Robolectric.buildService(EvrorenImpl.class).create().get();
        assertEquals(ErrorCode.SUCCESS, restarted.configure(settings()));
        return restarted;
    }

    /** Starts the engine service as the application does, configures it and waits for its login. */
    public static EvrorenImpl startEngine() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        signApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");

        EvrorenImpl evroren = Robolectric.buildService(EvrorenImpl.class).create().get();
        assertEquals(ErrorCode.SUCCESS, evroren.configure(settings()));

        long deadline = System.currentTimeMillis() + 60000;
        while (evroren.getFingerprint() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        return evroren;
    }

    @Test
    public void startsConnectsAndSignsIn() throws Exception {
        EvrorenImpl evroren = startEngine();
        assertTrue(evroren.isConnected());
        assertEquals("signed in as android0123abcd@messaging.example/0123abcd",
                evroren.getServiceStatuses().get(EvrorenTypes.ServiceType.AUTH_SERVICE));
        evroren.shutdown();
    }

    @Test
    public void answersAPeersPing() throws Exception {
        EvrorenImpl evroren = startEngine();
        n params = new n(RuntimeEnvironment.getApplication(), true, "ws.messaging.example", 443,
                "messaging.example", "/evroren/server", "app", "1.0", "", "ab12");
        m peer = new m(RuntimeEnvironment.getApplication(), params, new org.ixnonor.f.b_2[0]);
        peer.j();
        peer.e("DEVICE", "\u0000bob\u0000secret".getBytes(StandardCharsets.UTF_8), "tablet");

        Ping ping = new Ping();
        ping.setTo("android0123abcd@messaging.example");
        d pong = peer.d(ping);
        assertEquals(d.Type.RESULT, pong.getType());
        assertEquals("android0123abcd@messaging.example/0123abcd", pong.getFrom());
        peer.a();
        evroren.shutdown();
    }

    @Test
    public void refusesUnsignedApplicationAndIncompleteSettings() {
        EvrorenImpl evroren = Robolectric.buildService(EvrorenImpl.class).create().get();
        Evroren.EvrorenSettings settings = settings();
        // No signing certificate to take the fingerprint from.
        assertEquals(ErrorCode.LIBRARY_ERROR, evroren.configure(settings));

        signApplication();
        settings.clientSecret = null;
        assertEquals(ErrorCode.LIBRARY_ERROR, evroren.configure(settings));
        assertFalse(evroren.isConfigured());
    }

    @Test
    public void keepsValuesAcrossRestartsUntilItsKeyIsLost() throws Exception {
        EvrorenImpl evroren = startEngine();
        StorageServiceImpl storage = evroren.getStorageService();
        assertNull(storage.getValue("theme"));
        assertTrue(storage.setValue("theme", "dark"));
        assertTrue(storage.setValue("theme", "light"));
        assertEquals("light", storage.getValue("theme"));

        evroren = restart(evroren);
        assertEquals("light", evroren.getStorageService().getValue("theme"));

        // With its key lost, the old database can't be read: the engine starts a new one.
        RuntimeEnvironment.getApplication().getSharedPreferences("EvrorenDatabase", 0).edit().clear().commit();
        evroren = restart(evroren);
        assertNull(evroren.getStorageService().getValue("theme"));
        evroren.shutdown();
    }

    @Test
    public void createsAndReadsBackATwincode() throws Exception {
        EvrorenImpl evroren = startEngine();
        LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put("name", "Alice");
        attributes.put("capabilities", "audio,video");
        evroren.getTwincodeService().createTwincode(attributes, (errorCode, result) -> results.add(new Object[]{errorCode, result}));
        Object[] created = results.poll(10, TimeUnit.SECONDS);
        assertEquals(ErrorCode.SUCCESS, created[0]);

        evroren.getTwincodeService().refreshTwincode((UUID) created[1], (errorCode, result) -> results.add(new Object[]{errorCode, result}));
        Object[] read = results.poll(10, TimeUnit.SECONDS);
        assertEquals(ErrorCode.SUCCESS, read[0]);
        assertEquals(attributes, read[1]);

        evroren.getTwincodeService().getTwincode((UUID) created[1], (errorCode, result) -> results.add(new Object[]{errorCode, result}));
        assertEquals(attributes, results.poll(10, TimeUnit.SECONDS)[1]);
        evroren.shutdown();
    }

    @Test
    public void receivesAMessageFromAnotherAccount() throws Exception {
        EvrorenImpl evroren = startEngine();
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        evroren.getPeerService().addListener((PeerService.PeerServiceListener) (from, body) -> received.add(from + ": " + body));
        n params = new n(RuntimeEnvironment.getApplication(), true, "ws.messaging.example", 443,
                "messaging.example", "/evroren/server", "app", "1.0", "", "ab12");
        m peer = new m(RuntimeEnvironment.getApplication(), params, new org.ixnonor.f.b_2[0]);
        peer.j();
        peer.e("DEVICE", "\u0000bob\u0000secret".getBytes(StandardCharsets.UTF_8), "tablet");

        e message = new e();
        message.setTo("android0123abcd@messaging.example");
        message.setBody("hello");
        peer.c(message);
        assertEquals("bob@messaging.example/tablet: hello", received.poll(10, TimeUnit.SECONDS));
        peer.a();
        evroren.shutdown();
    }
}
