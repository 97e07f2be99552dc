/*
 * Starts a StandInServer and the engine service in @Before, waits up to 60 s for the repository
 * service and checks the connection. Each test then creates a profile or a space, opens its edit
 * screen and changes it. The rename helper types a name, taps save and runs the main looper until
 * the screen finishes. The tests then read the object back and, for the profile, the name on its
 * outbound twincode from the server. Another test switches the profile's update mode through its
 * menu and checks that a new screen shows the choice. @After shuts the engine down before stopping
 * the server.
 */
package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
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
import org.robolectric.shadows.ShadowLooper;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.spaces.EditSpaceActivity;

import c.a.a.m;
import mobi.skred.app.R;
import standin.StandInServer;
import unnamed.ErrorCode;
import unnamed.ImageData;
import unnamed.ServerConnection;
import unnamed.Space;
import unnamed.TwinmeContext;

/**
 * With the engine signed in to the server stand-in: a profile and a space that the program made
 * are renamed on their edit screens, which then close.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class EditProfileActivityTest {

    /** A self-signed test certificate that stands for the application's signing certificate. */
    private static final String CERTIFICATE = "MIIBNTCB3KADAgECAgkA3tHYFY8Yt2YwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAeFw0yNjEyMTQxNDMzMjhaFw0zNjEyMTExNDMzMjhaMA8xDTALBgNVBAMTBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATONmKl6dncmi+W1VDsGshrHV88vSTNAuyWgeZkPcBnnnn0hDEevMwOTZT3dTm1zLTwcF9zXE4HBo4z+nmrSUHOoyEwHzAdBgNVHQ4EFgQU/MsUfZ7DllZDcltN4tmxjY+OzB4wCgYIKoZIzj0EAwIDSAAwRQIhAMh+HCaxgZbyTo8KyLeYVVCb5hWKoe2b1y+TlzTXiAvKAiA7u2dSRQ1DLqTvb2k4BK4aAkvXLeGPiyR00B9nN9exqQ==";

    /**
     * Server, engine and application are set in signIn and used by the tests and by stopServer.
     */
    private StandInServer server;
    private EvrorenImpl engine;
    private TwinmeApplicationImpl twinme;

    @Before
    public void signIn() throws Exception {
        server = new StandInServer(0);
        server.startAndWait();
        // Set before the engine service is created below, so the engine's URL carries this
        // server's port.
        System.setProperty(m.SERVER_SETTING, "ws://127.0.0.1:" + server.getPort() + "/evroren/server");
        Application application = RuntimeEnvironment.getApplication();
        // A signing certificate decoded from CERTIFICATE and a fixed ANDROID_ID are put in place
        // before the engine starts.
        PackageInfo packageInfo = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))});
        packageInfo.signingInfo = signingInfo;
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        twinme = (TwinmeApplicationImpl) application;
        long deadline = System.currentTimeMillis() + 60000;
        // Polls every 50 ms, up to 60 s, until the repository service reports serviceOn.
        while (!twinme.core.repositoryService.serviceOn && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(twinme.core.isConnected());
    }

    @After
    public void stopServer() throws Exception {
        // The engine is shut down first, while the server it talks to is still running.
        engine.shutdown();
        System.clearProperty(m.SERVER_SETTING);
        server.stop(1000);
    }

    /** Types the name on the screen's name field, saves, and waits for the screen to close. */
    private void rename(Activity activity, int nameId, int saveId, String name) {
        ((EditText) activity.findViewById(nameId)).setText(name);
        // Finishing can wait on queued work, so the main looper is run 100 ms at a time for up to
        // 60 s; the assert fails if the screen never finishes.
        Finger.tap(activity.findViewById(saveId));
        long deadline = System.currentTimeMillis() + 60000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renamesTheProfile() throws Exception {
        TwinmeContext context = twinme.m();
        LinkedBlockingQueue<Object> created = new LinkedBlockingQueue<>();
        // created::add queues the callback's argument; poll waits up to 20 s and returns null on a
        // timeout, which fails assertNotNull.
        context.createProfile(1, "", "Alice", "", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), null, created::add);
        assertNotNull(created.poll(20, TimeUnit.SECONDS));
        // Only one profile exists in this test, so index 0 is the one just made.
        ImageData profile = (ImageData) twinme.core.repositoryService.listObjects(unnamed.ProfileFactory.DESCRIPTOR.uuid).get(0);

        Intent intent = new Intent().putExtra("org.evroren.device.android.twinme.ProfileId", profile.id.toString());
        Activity activity = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        // A second of looper time lets the screen fill its fields before the name is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Alice", ((EditText) activity.findViewById(R.id.edit_profile_activity_name_view)).getText().toString());
        rename(activity, R.id.edit_profile_activity_name_view, R.id.edit_profile_activity_save_view, "Alice at work");

        LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        // Reads the profile back by id and descriptor; the callback's second value is the object.
        context.loadObject(profile.id, unnamed.ProfileFactory.DESCRIPTOR.uuid, (errorCode, result) -> results.add(new Object[]{errorCode, result}));
        assertEquals("Alice at work", ((ImageData) results.poll(10, TimeUnit.SECONDS)[1]).getName());
        // The same queue serves the server read; the earlier entry was already taken by poll, so
        // the next poll gets this answer.
        twinme.core.twincodeService.refreshTwincode(profile.getTwincodeOutbound().getId(), (errorCode, result) -> results.add(new Object[]{errorCode, result}));
        Object[] read = results.poll(10, TimeUnit.SECONDS);
        assertEquals(ErrorCode.SUCCESS, read[0]);
        assertEquals("Alice at work", ((Map) read[1]).get("name"));
    }

    @Test
    public void theProfileUpdateModeIsChosenOnItsRow() throws Exception {
        LinkedBlockingQueue<Object> created = new LinkedBlockingQueue<>();
        twinme.m().createProfile(1, "", "Alice", "", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), null, created::add);
        assertNotNull(created.poll(20, TimeUnit.SECONDS));
        ImageData profile = (ImageData) twinme.core.repositoryService.listObjects(unnamed.ProfileFactory.DESCRIPTOR.uuid).get(0);
        Intent intent = new Intent().putExtra("org.evroren.device.android.twinme.ProfileId", profile.id.toString());
        Activity activity = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        // The row shows the update mode; a tap opens its menu, where the other mode is tapped.
        TextView row = activity.findViewById(R.id.edit_profile_activity_update_mode_view);
        // "Update every space" is the mode the row shows for a newly created profile.
        assertEquals("Update every space", row.getText().toString());
        Finger.tap(row);
        ViewGroup layout = activity.findViewById(R.id.edit_profile_activity_layout);
        // The menu is taken as the layout's last child, so this relies on the tap adding it at the
        // end of the layout.
        MenuSelectValueView menu = (MenuSelectValueView) layout.getChildAt(layout.getChildCount() - 1);
        // Waits until openAnimationDone is true before reading the title and tapping the list.
        assertTrue(TwoAccounts.await(() -> menu.openAnimationDone));
        assertEquals("Update profile", menu.titleView.getText().toString());
        // Child 1 is the second entry of the list, which the row must then show as "Update this
        // space only".
        Finger.tap(menu.listView.getChildAt(1));
        assertTrue(TwoAccounts.await(() -> "Update this space only".contentEquals(row.getText())));
        // The screen opened again shows the chosen mode.
        Activity again = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        assertEquals("Update this space only", ((TextView) again.findViewById(R.id.edit_profile_activity_update_mode_view)).getText().toString());
    }

    @Test
    public void renamesTheSpace() throws Exception {
        TwinmeContext context = twinme.m();
        // Creates a space named "Home"; currentSpace is then polled every 50 ms for up to 10 s.
        context.createSpace(1, new ServerConnection("Home"));
        long deadline = System.currentTimeMillis() + 10000;
        while (context.currentSpace == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        Space space = context.currentSpace;

        Intent intent = new Intent().putExtra("org.evroren.device.android.twinme.SpaceId", space.id.toString());
        Activity activity = Robolectric.buildActivity(EditSpaceActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Home", ((EditText) activity.findViewById(R.id.edit_space_activity_name_view)).getText().toString());
        rename(activity, R.id.edit_space_activity_name_view, R.id.edit_space_activity_save_view, "Work");

        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // getSpace answers through a callback, and the space's settings name must hold the new
        // value.
        context.getSpace(space.id, (errorCode, result) -> results.add(result));
        assertEquals("Work", ((Space) results.poll(10, TimeUnit.SECONDS)).getSettings().name);
    }
}
