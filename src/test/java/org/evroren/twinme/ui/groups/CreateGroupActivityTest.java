package org.evroren.twinme.ui.groups;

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
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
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
import org.evroren.twinme.ui.CreateProfileActivity;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

import c.a.a.m;
import mobi.skred.app.R;
import standin.StandInServer;
import unnamed.ContactInfo;
import unnamed.ErrorCode;
import unnamed.GroupFactory;

/**
 * A group created on its screen with a name and an avatar: its twincode is on the server with the
 * name, the group is kept and read back after a new start, and the group's screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    /** A self-signed test certificate that stands for the application's signing certificate. */
    private static final String CERTIFICATE = "MIIBNTCB3KADAgECAgkA3tHYFY8Yt2YwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAeFw0yNjEyMTQxNDMzMjhaFw0zNjEyMTExNDMzMjhaMA8xDTALBgNVBAMTBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATONmKl6dncmi+W1VDsGshrHV88vSTNAuyWgeZkPcBnnnn0hDEevMwOTZT3dTm1zLTwcF9zXE4HBo4z+nmrSUHOoyEwHzAdBgNVHQ4EFgQU/MsUfZ7DllZDcltN4tmxjY+OzB4wCgYIKoZIzj0EAwIDSAAwRQIhAMh+HCaxgZbyTo8KyLeYVVCb5hWKoe2b1y+TlzTXiAvKAiA7u2dSRQ1DLqTvb2k4BK4aAkvXLeGPiyR00B9nN9exqQ==";

    private StandInServer server;
    private Thread.UncaughtExceptionHandler handler;
    private EvrorenImpl engine;
    private TwinmeApplicationImpl twinme;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        server.startAndWait();
        System.setProperty(m.SERVER_SETTING, "ws://127.0.0.1:" + server.getPort() + "/evroren/server");
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void stopServer() throws Exception {
        engine.shutdown();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        System.clearProperty(m.SERVER_SETTING);
        server.stop(1000);
    }

    /** The application signed in, with its first profile. */
    private void startWithProfile(String name) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))});
        packageInfo.signingInfo = signingInfo;
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        twinme = (TwinmeApplicationImpl) application;
        long deadline = System.currentTimeMillis() + 60000;
        while (!twinme.core.repositoryService.serviceOn && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        Activity activity = Robolectric.buildActivity(CreateProfileActivity.class).setup().get();
        activity.findViewById(R.id.create_profile_activity_avatar_selectable_view).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        ((EditText) activity.findViewById(R.id.create_profile_activity_name_view)).setText(name);
        activity.findViewById(R.id.create_profile_activity_save_view).performClick();
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline + 60000) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        shadowOf(application).clearNextStartedActivities();
    }

    /** The next screen started, waited for. */
    private Intent nextStarted() {
        Intent next = null;
        long deadline = System.currentTimeMillis() + 30000;
        while (next == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(twinme).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void createsAGroupWithANameAndAnAvatar() throws Exception {
        startWithProfile("Alice");

        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // The avatar: the picker's camera, as the avatar menu's camera item opens it (the menu's
        // closing detaches a RecyclerView, which needs androidx.core's ViewKt, not on the class path).
        activity.imagePicker.takePhoto();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        assertNotNull(activity.avatarBitmap);
        ((EditText) activity.findViewById(R.id.create_group_activity_name_view)).setText("Friends");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(twinme).clearNextStartedActivities();
        activity.findViewById(R.id.create_group_activity_save_view).performClick();

        // The group's screen follows, for the group kept with its twincode on the server.
        Intent shown = nextStarted();
        assertEquals(ShowGroupActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        List groups = twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid);
        assertEquals(1, groups.size());
        ContactInfo group = (ContactInfo) groups.get(0);
        assertEquals(shown.getStringExtra("org.evroren.device.android.twinme.GroupId"), group.getId().toString());
        assertEquals("Friends", group.getName());
        LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        twinme.core.twincodeService.refreshTwincode(group.getTwincodeOutboundId(), (errorCode, result) -> results.add(new Object[]{errorCode, result}));
        Object[] read = results.poll(10, TimeUnit.SECONDS);
        assertEquals(ErrorCode.SUCCESS, read[0]);
        assertEquals("Friends", ((Map) read[1]).get("name"));
        assertNotNull(((Map) read[1]).get("avatarId"));

        // A new start, nothing loaded: the group's screen reads the group back and shows its name.
        twinme.core.repositoryService.store.connection.objects.clear();
        twinme.twinmeContext.objects.clear();
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, shown).setup().get();
        TextView name = show.findViewById(R.id.show_group_activity_name_view);
        long deadline = System.currentTimeMillis() + 10000;
        while (name.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("Friends", name.getText().toString());
    }
}
