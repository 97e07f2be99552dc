/*
 * Runs the engine service against a local StandInServer and checks two call paths. Before each
 * test, the server starts on a free port and its URL goes into the system property named by
 * m.SERVER_SETTING. The package is then given a signing certificate and an ANDROID_ID, and the
 * engine service is built from the intent the application queued. Setup then polls until the
 * repository service is on. One test starts CallService for an unknown contact and scans the
 * broadcasts for an error event. The other registers an accepted call and expects
 * CancelCallService to leave no capabilities for it.
 */
package org.evroren.twinme.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.provider.Settings;
import android.util.Base64;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.PeerConnectionService;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

import c.a.a.m;
import standin.StandInServer;
import unnamed.CallState;

/**
 * The one-to-one call services with the engine signed in to the server stand-in: an outgoing call
 * to a contact that is not stored is refused, and a call's decline ends its session.
 */
@RunWith(RobolectricTestRunner.class)
public class CallServicesTest {

    /** A self-signed test certificate that stands for the application's signing certificate. */
    private static final String CERTIFICATE = "MIIBNTCB3KADAgECAgkA3tHYFY8Yt2YwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAeFw0yNjEyMTQxNDMzMjhaFw0zNjEyMTExNDMzMjhaMA8xDTALBgNVBAMTBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATONmKl6dncmi+W1VDsGshrHV88vSTNAuyWgeZkPcBnnnn0hDEevMwOTZT3dTm1zLTwcF9zXE4HBo4z+nmrSUHOoyEwHzAdBgNVHQ4EFgQU/MsUfZ7DllZDcltN4tmxjY+OzB4wCgYIKoZIzj0EAwIDSAAwRQIhAMh+HCaxgZbyTo8KyLeYVVCb5hWKoe2b1y+TlzTXiAvKAiA7u2dSRQ1DLqTvb2k4BK4aAkvXLeGPiyR00B9nN9exqQ==";

    /**
     * Created in signIn and released in stopServer, so each test gets its own server and engine.
     */
    private StandInServer server;
    private EvrorenImpl engine;
    private TwinmeApplicationImpl twinme;

    @Before
    public void signIn() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reads back for the URL below.
        server = new StandInServer(0);
        server.startAndWait();
        // The property is set before the engine service is built, and stopServer clears it, so the
        // next test's setup writes its own port.
        System.setProperty(m.SERVER_SETTING, "ws://127.0.0.1:" + server.getPort() + "/evroren/server");
        Application application = RuntimeEnvironment.getApplication();
        // The signing info is written into the package's mutable info so that anything reading the
        // signatures finds the test certificate; this happens before the engine service is built.
        PackageInfo packageInfo = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))});
        packageInfo.signingInfo = signingInfo;
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        // The intent the application queued for the engine service is taken so the service is
        // created and started with it, as the system would start it.
        engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        twinme = (TwinmeApplicationImpl) application;
        // Polls in 50 ms steps for up to 20 seconds; on a timeout the loop just ends and the
        // connection assertion decides.
        long deadline = System.currentTimeMillis() + 20000;
        while (!twinme.core.repositoryService.serviceOn && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(twinme.m().isConnected());
    }

    @After
    public void stopServer() throws Exception {
        // The engine's handler, which ends the process, is not left to the tests that follow.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The engine is shut down before the server stops, and the property is cleared in between.
        engine.shutdown();
        System.clearProperty(m.SERVER_SETTING);
        server.stop(1000);
    }

    @Test
    public void refusesACallToAContactNotFound() throws Exception {
        UUID contactId = UUID.randomUUID();
        // A fresh random UUID matches no stored contact, so the service has to report
        // CONTACT_NOT_FOUND for it.
        Intent call = new Intent(twinme, CallService.class).setAction("outgoingCall").putExtra("contactId", contactId.toString());
        Robolectric.buildService(CallService.class, call).create().startCommand(0, 1);

        Intent error = null;
        long deadline = System.currentTimeMillis() + 10000;
        // Broadcasts arrive asynchronously, so every 50 ms for up to 10 seconds the loop rescans
        // all broadcasts sent so far and keeps the last one whose event extra is "error".
        while (error == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            for (Intent intent : shadowOf(twinme).getBroadcastIntents()) {
                if ("error".equals(intent.getStringExtra("event"))) {
                    error = intent;
                }
            }
        }
        assertNotNull(error);
        // The error carries the requested contact id and the outgoing-call state as serializable
        // extras, next to its status.
        assertEquals(CallService.CallErrorType.CONTACT_NOT_FOUND, error.getSerializableExtra("errorStatus"));
        assertEquals(contactId, error.getSerializableExtra("contactId"));
        assertEquals(CallState.OUTGOING_CALL, error.getSerializableExtra("callState"));
    }

    @Test
    public void declinesTheCallOfTheIntent() {
        PeerConnectionService peerConnectionService = twinme.m().getPeerConnectionService();
        UUID peerConnectionId = UUID.randomUUID();
        PeerConnectionService.CallCapabilities capabilities = new PeerConnectionService.CallCapabilities(true, false, false, false);
        // The accept comes first so that the decline below acts on a connection id the peer
        // connection service already knows.
        peerConnectionService.sendCallAccept(1, peerConnectionId, capabilities, new PeerConnectionService.MediaCapabilities(true, false, false));

        Intent decline = new Intent(twinme, CancelCallService.class).putExtra("org.evroren.device.android.twinme.PeerConnectionId", peerConnectionId.toString());
        // The service is built with the decline intent and started once, as the system would
        // deliver it.
        Robolectric.buildService(CancelCallService.class, decline).create().startCommand(0, 1);

        // Null capabilities for the id after the decline shows the session was dropped.
        assertNull(peerConnectionService.getCapabilities(peerConnectionId));
    }
}
