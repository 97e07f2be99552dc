/*
 * Drives the first-profile flow end to end under Robolectric against a StandInServer started on a
 * free port for each test. The @Before method starts the server, points the engine at it through a
 * system property, and saves the default uncaught-exception handler. The @After method puts that
 * handler back, clears the property and stops the server. The test gives the package a signing
 * certificate and a fixed device id, starts the engine service and waits for its repository
 * service. It then creates a profile through CreateProfileActivity and checks the stored profile
 * and its twincode on the server. Finally it clears loaded state and starts over through
 * SplashScreenActivity to check that the profile is read back.
 */
package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;

import java.util.List;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.twinme.ui.invitationActivity.InvitationActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;

import c.a.a.m;
import mobi.skred.app.R;
import standin.StandInServer;
import unnamed.ErrorCode;
import unnamed.ImageData;
import unnamed.ProfileFactory;

/**
 * The first profile: with the engine signed in to the server stand-in, the user picks an avatar,
 * types a name and creates; the profile's twincodes are on the server, the profile is kept and the
 * invitation screen follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CreateProfileActivityTest {

    /** A self-signed test certificate that stands for the application's signing certificate. */
    private static final String CERTIFICATE = "MIIBNTCB3KADAgECAgkA3tHYFY8Yt2YwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAeFw0yNjEyMTQxNDMzMjhaFw0zNjEyMTExNDMzMjhaMA8xDTALBgNVBAMTBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATONmKl6dncmi+W1VDsGshrHV88vSTNAuyWgeZkPcBnnnn0hDEevMwOTZT3dTm1zLTwcF9zXE4HBo4z+nmrSUHOoyEwHzAdBgNVHQ4EFgQU/MsUfZ7DllZDcltN4tmxjY+OzB4wCgYIKoZIzj0EAwIDSAAwRQIhAMh+HCaxgZbyTo8KyLeYVVCb5hWKoe2b1y+TlzTXiAvKAiA7u2dSRQ1DLqTvb2k4BK4aAkvXLeGPiyR00B9nN9exqQ==";

    /**
     * Built in startServer with port 0, so getPort reports the port actually bound, and that port
     * goes into the engine's URL.
     */
    private StandInServer server;
    /**
     * The default uncaught-exception handler as it was before the test, put back in stopServer so
     * a handler set during the test does not stay for later tests.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        server.startAndWait();
        // The engine's server URL: a ws address on the loopback interface at this server's port,
        // set before the test creates the engine service.
        System.setProperty(m.SERVER_SETTING, "ws://127.0.0.1:" + server.getPort() + "/evroren/server");
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void stopServer() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        System.clearProperty(m.SERVER_SETTING);
        server.stop(1000);
    }

    @Test
    public void createsTheFirstProfile() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Gives the installed package a signing certificate decoded from CERTIFICATE, through the
        // package manager's mutable PackageInfo, so code reading the app's signatures finds one.
        PackageInfo packageInfo = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))});
        packageInfo.signingInfo = signingInfo;
        // A fixed ANDROID_ID, so the device identifier read from Settings.Secure is the same on
        // every run.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        // Camera and storage permissions are granted ahead, so the avatar tap goes straight to a
        // started activity for result, which the test expects next.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The system creates the engine service that the application started; the engine signs in.
        EvrorenImpl engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        TwinmeApplicationImpl twinme = (TwinmeApplicationImpl) application;
        long deadline = System.currentTimeMillis() + 60000;
        // Polls every 50 ms until the repository service reports serviceOn or 60 s pass; the
        // assert after it fails if sign-in did not complete in that time.
        while (!twinme.core.repositoryService.serviceOn && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(twinme.core.isConnected());

        Activity activity = Robolectric.buildActivity(CreateProfileActivity.class).setup().get();
        Finger.tap(activity.findViewById(R.id.create_profile_activity_camera_view));
        // The avatar tap starts an activity for result; answering it with a 64 by 64 bitmap under
        // the "data" extra gives the screen its avatar.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        // Drops the picker intent from the started list, so the poll after the save only sees the
        // activity that the save starts.
        shadowOf(application).clearNextStartedActivities();
        ((EditText) activity.findViewById(R.id.create_profile_activity_name_view)).setText("Alice");
        // The save button is on the phone's screen, under the fields, as the screen lays it out.
        ShadowLooper.idleMainLooper();
        // getGlobalVisibleRect returns false when no part of the view is on screen, so this fails
        // if the save button lies below the 891dp screen height.
        assertTrue(activity.findViewById(R.id.create_profile_activity_save_view).getGlobalVisibleRect(new Rect()));
        assertEquals(activity.getString(R.string.application_save), TwoAccounts.words(activity, R.id.create_profile_activity_save_title_view));
        Finger.tap(activity.findViewById(R.id.create_profile_activity_save_view));

        Intent next = null;
        // Runs queued main-looper work 100 ms at a time until the save starts an activity, up to
        // the first deadline plus another 60 s.
        while (next == null && System.currentTimeMillis() < deadline + 60000) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(application).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(InvitationActivity.class.getName(), next.getComponent().getClassName());
        // The creation screen finishes as it hands over to the invitation screen.
        assertTrue(activity.isFinishing());

        // Lists stored objects of the profile descriptor; exactly one means the save stored a
        // single profile.
        List profiles = twinme.core.repositoryService.listObjects(ProfileFactory.DESCRIPTOR.uuid);
        assertEquals(1, profiles.size());
        ImageData profile = (ImageData) profiles.get(0);
        assertEquals("Alice", profile.getName());
        // The profile's twincode, as the invitation screen names it, is on the server with the name.
        LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        // The twincode id is taken from the extra sent to InvitationActivity; refreshTwincode
        // answers through a callback, and the blocking queue carries that answer back to this
        // thread.
        twinme.core.twincodeService.refreshTwincode(UUID.fromString(next.getStringExtra("org.evroren.device.android.twinme.TwincodeId")),
                (errorCode, result) -> results.add(new Object[]{errorCode, result}));
        Object[] read = results.poll(10, TimeUnit.SECONDS);
        assertEquals(ErrorCode.SUCCESS, read[0]);
        // The result is read as a Map of attributes, whose "name" entry must match the name typed
        // on the screen.
        assertEquals("Alice", ((Map) read[1]).get("name"));

        // A new start finds the space and the profile in the database (nothing loaded yet): the main screen opens on them.
        TwoAccounts.forgetLoaded(twinme);
        // The cached spaces, the current space and the default space id are all reset, so the
        // splash screen has to find them again rather than reuse what is in memory.
        synchronized (twinme.twinmeContext.spaces) {
            twinme.twinmeContext.spaces.clear();
        }
        twinme.twinmeContext.currentSpace = null;
        twinme.twinmeContext.defaultSpaceId = null;
        // SplashScreenActivity picks the next screen; the loop below waits for it with a fresh 60
        // s deadline.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        next = null;
        deadline = System.currentTimeMillis() + 60000;
        while (next == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(application).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intent the splash screen started is passed on, so MainActivity receives its extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A second of looper time for the main screen to load its current space and profile.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The main screen's current space is the one kept, with the profile and its twincodes read back.
        ImageData shown = main.currentSpace.getProfile();
        assertEquals("Alice", shown.getName());
        assertTrue(shown.isValid());
        // The engine is shut down here, at the end of the test, since stopServer does not do it.
        engine.shutdown();
    }
}
