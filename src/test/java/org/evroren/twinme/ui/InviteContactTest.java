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
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowLooper;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;

import c.a.a.m;
import c.a.a.n;
import c.a.a.q.d;
import mobi.skred.app.R;
import standin.StandInServer;
import unnamed.Contact;
import unnamed.ContactFactory;

/**
 * Becoming contacts: Alice, the application, has made her profile and shows its invitation; Bob,
 * another account on the server stand-in, accepts it: his pair::invite reaches Alice's engine,
 * which hands it to the request handler, and Alice's new contact is Bob.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteContactTest {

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

    @Test
    public void theInviterGetsTheContactThatAcceptsItsInvitation() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))});
        packageInfo.signingInfo = signingInfo;
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        EvrorenImpl engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        TwinmeApplicationImpl twinme = (TwinmeApplicationImpl) application;
        long deadline = System.currentTimeMillis() + 60000;
        while (!twinme.core.repositoryService.serviceOn && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        // Alice makes her profile; the invitation screen names its twincode.
        Activity activity = Robolectric.buildActivity(CreateProfileActivity.class).setup().get();
        activity.findViewById(R.id.create_profile_activity_avatar_selectable_view).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        shadowOf(application).clearNextStartedActivities();
        ((EditText) activity.findViewById(R.id.create_profile_activity_name_view)).setText("Alice");
        activity.findViewById(R.id.create_profile_activity_save_view).performClick();
        Intent invitation = null;
        while (invitation == null && System.currentTimeMillis() < deadline + 60000) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            invitation = shadowOf(application).getNextStartedActivity();
        }
        assertNotNull(invitation);
        String aliceTwincodeId = invitation.getStringExtra("org.evroren.device.android.twinme.TwincodeId");

        // Bob, on another account, has his twincode and invokes Alice's with it.
        n params = new n(application, true, "ws.messaging.example", 443, "messaging.example", "/evroren/server", "app", "1.0", "", "ab12");
        m bob = new m(application, params, new org.ixnonor.f.b_2[0]);
        bob.j();
        bob.e("DEVICE", "\u0000bob\u0000secret".getBytes(StandardCharsets.UTF_8), "tablet");
        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put("name", "Bob");
        TwincodeIQ create = new TwincodeIQ(null, attributes);
        create.setType(d.Type.SET);
        String bobTwincodeId = ((TwincodeIQ) bob.d(create)).twincodeId;
        Map<String, String> invite = new LinkedHashMap<>();
        invite.put("twincodeOutboundId", bobTwincodeId);
        // Bob answers the invocations of his twincode and keeps them.
        LinkedBlockingQueue<TwincodeIQ> invoked = new LinkedBlockingQueue<>();
        bob.a(packet -> {
            TwincodeIQ request = (TwincodeIQ) packet;
            invoked.add(request);
            TwincodeIQ answer = new TwincodeIQ(UUID.randomUUID().toString(), null);
            answer.setPacketID(request.getPacketID());
            answer.setType(d.Type.RESULT);
            answer.setTo(request.getFrom());
            try {
                bob.c(answer);
            } catch (Exception exception) {
                throw new IllegalStateException(exception);
            }
        }, packet -> packet instanceof TwincodeIQ && ((TwincodeIQ) packet).action != null);
        TwincodeIQ invocation = new TwincodeIQ(aliceTwincodeId, invite, "pair::invite");
        invocation.setType(d.Type.SET);
        assertNotNull(((TwincodeIQ) bob.d(invocation)).twincodeId);

        // Alice's new contact is Bob; it tells Bob of its own twincode.
        TwincodeIQ bind = invoked.poll(30, TimeUnit.SECONDS);
        assertNotNull(bind);
        assertEquals(bobTwincodeId, bind.twincodeId);
        assertEquals("pair::bind", bind.action);
        Contact contact = null;
        deadline = System.currentTimeMillis() + 30000;
        while (contact == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            synchronized (twinme.twinmeContext.objects) {
                for (Object object : twinme.twinmeContext.objects.values()) {
                    contact = object instanceof Contact ? (Contact) object : contact;
                }
            }
        }
        assertNotNull(contact);
        assertEquals("Bob", contact.getName());
        assertEquals(bobTwincodeId, contact.getPeerTwincodeId().toString());
        assertEquals(bind.attributes.get("twincodeOutboundId"), contact.getTwincodeOutboundId().toString());
        assertEquals(1, twinme.core.repositoryService.listObjects(ContactFactory.DESCRIPTOR.uuid).size());
        bob.a();
        engine.shutdown();
    }
}
