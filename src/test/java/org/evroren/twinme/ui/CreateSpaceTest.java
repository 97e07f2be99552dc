/*
 * Creates a space with a name, a style colour, the hidden flag and a boolean setting, and checks
 * that it becomes the current space. It then drops every loaded object and the cached space state
 * and loads the initial state again, to see the same space rebuilt with the same settings. Each
 * test starts a StandInServer on a free port in @Before and points the engine at it through a
 * system property. The @After method sets the default uncaught-exception handler to null, clears
 * the property and stops the server.
 */
package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.provider.Settings;
import android.util.Base64;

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

import org.evroren.evroren.EvrorenImpl;

import c.a.a.m;
import standin.StandInServer;
import unnamed.ServerConnection;
import unnamed.Space;

/**
 * A space created with its settings: it becomes the current space with them, and a new start reads
 * the space back from the repository with the settings that it names.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class CreateSpaceTest {

    /** A self-signed test certificate that stands for the application's signing certificate. */
    private static final String CERTIFICATE = "MIIBNTCB3KADAgECAgkA3tHYFY8Yt2YwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAeFw0yNjEyMTQxNDMzMjhaFw0zNjEyMTExNDMzMjhaMA8xDTALBgNVBAMTBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATONmKl6dncmi+W1VDsGshrHV88vSTNAuyWgeZkPcBnnnn0hDEevMwOTZT3dTm1zLTwcF9zXE4HBo4z+nmrSUHOoyEwHzAdBgNVHQ4EFgQU/MsUfZ7DllZDcltN4tmxjY+OzB4wCgYIKoZIzj0EAwIDSAAwRQIhAMh+HCaxgZbyTo8KyLeYVVCb5hWKoe2b1y+TlzTXiAvKAiA7u2dSRQ1DLqTvb2k4BK4aAkvXLeGPiyR00B9nN9exqQ==";

    /**
     * Started on a free port for each test and stopped after it.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        server.startAndWait();
        // Set here, before the test creates the engine service, with the port the server took.
        System.setProperty(m.SERVER_SETTING, "ws://127.0.0.1:" + server.getPort() + "/evroren/server");
    }

    @After
    public void stopServer() throws Exception {
        // The engine's handler, which ends the process, is not left to the tests that follow.
        Thread.setDefaultUncaughtExceptionHandler(null);
        System.clearProperty(m.SERVER_SETTING);
        server.stop(1000);
    }

    @Test
    public void createsASpaceWithItsSettings() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))});
        packageInfo.signingInfo = signingInfo;
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        EvrorenImpl engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        TwinmeApplicationImpl twinme = (TwinmeApplicationImpl) application;
        // Waits in 50 ms steps, up to 60 s, for the repository service to report serviceOn before
        // any space is made.
        long deadline = System.currentTimeMillis() + 60000;
        while (!twinme.core.repositoryService.serviceOn && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        // createSpaceEditor gives a ServerConnection of settings to fill before createSpace; each
        // value set here is checked again after the reload.
        ServerConnection settings = twinme.twinmeContext.createSpaceEditor();
        settings.name = "Work";
        settings.setStyle("#FF0000");
        settings.hidden = true;
        settings.putBoolean("DisplayNotifications", false);
        // The assertions that follow read currentSpace with no wait, so they rely on createSpace
        // having set it by the time it returns.
        twinme.twinmeContext.createSpace(twinme.twinmeContext.newRequestId(), settings);
        Space created = twinme.twinmeContext.currentSpace;
        assertEquals("Work", created.getSettings().name);
        assertEquals("#FF0000", created.getStyle());

        // A new start, nothing loaded yet: the space comes back from its row with its stored settings.
        twinme.core.repositoryService.store.connection.objects.clear();
        twinme.twinmeContext.spaces.clear();
        twinme.twinmeContext.currentSpace = null;
        twinme.twinmeContext.defaultSpaceId = null;
        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // The callback's error code is not kept; only the space is queued, and poll returns null
        // after 10 s without an answer.
        twinme.twinmeContext.loadInitialState((errorCode, space) -> results.add(space));
        Space space = (Space) results.poll(10, TimeUnit.SECONDS);
        // A different instance with the same id shows that the space was rebuilt rather than
        // handed back from memory.
        assertTrue(space != created);
        assertEquals(created.id, space.id);
        assertEquals("Work", space.getSettings().name);
        assertEquals("#FF0000", space.getStyle());
        assertTrue(space.isHidden());
        // The default true passed to getBoolean means a false result can only come from the stored
        // setting.
        assertEquals(false, space.getSettings().getBoolean("DisplayNotifications", true));
        engine.shutdown();
    }
}
