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

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;
import org.evroren.twinme.ui.CreateProfileActivity;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

import c.a.a.m;
import c.a.a.n;
import c.a.a.q.d;
import mobi.skred.app.R;
import standin.StandInServer;
import unnamed.Contact;
import unnamed.ContactFactory;
import unnamed.ContactInfo;
import unnamed.CacheEntry;
import unnamed.ConversationEvent;
import unnamed.ConversationImpl;
import unnamed.EventListenerAdapter;
import unnamed.GroupDescriptor;
import unnamed.Participant;
import unnamed.TableRowId;
import unnamed.ErrorCode;
import unnamed.GroupFactory;
import unnamed.InvitationDescriptor;

/**
 * A group created on its screen with a name and an avatar: its twincode is on the server with the
 * name, the group is kept and read back after a new start, and the group's screen shows it. A
 * contact picked on the group's screen is invited: the invitation goes into the contact's
 * conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    /** A self-signed test certificate that stands for the application's signing certificate. */
    private static final String CERTIFICATE = "MIIBNTCB3KADAgECAgkA3tHYFY8Yt2YwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAeFw0yNjEyMTQxNDMzMjhaFw0zNjEyMTExNDMzMjhaMA8xDTALBgNVBAMTBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATONmKl6dncmi+W1VDsGshrHV88vSTNAuyWgeZkPcBnnnn0hDEevMwOTZT3dTm1zLTwcF9zXE4HBo4z+nmrSUHOoyEwHzAdBgNVHQ4EFgQU/MsUfZ7DllZDcltN4tmxjY+OzB4wCgYIKoZIzj0EAwIDSAAwRQIhAMh+HCaxgZbyTo8KyLeYVVCb5hWKoe2b1y+TlzTXiAvKAiA7u2dSRQ1DLqTvb2k4BK4aAkvXLeGPiyR00B9nN9exqQ==";

    private StandInServer server;
    private Thread.UncaughtExceptionHandler handler;
    private EvrorenImpl engine;
    private TwinmeApplicationImpl twinme;
    private m peer;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        server.startAndWait();
        System.setProperty(m.SERVER_SETTING, "ws://127.0.0.1:" + server.getPort() + "/evroren/server");
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void stopServer() throws Exception {
        if (peer != null) {
            peer.a();
        }
        engine.shutdown();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        System.clearProperty(m.SERVER_SETTING);
        server.stop(1000);
    }

    /** The application signed in, with its first profile; gives the twincode id that its invitation names. */
    private String startWithProfile(String name) throws Exception {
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
        shadowOf(application).clearNextStartedActivities();
        ((EditText) activity.findViewById(R.id.create_profile_activity_name_view)).setText(name);
        activity.findViewById(R.id.create_profile_activity_save_view).performClick();
        Intent invitation = null;
        while (invitation == null && System.currentTimeMillis() < deadline + 60000) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            invitation = shadowOf(application).getNextStartedActivity();
        }
        shadowOf(application).clearNextStartedActivities();
        return invitation.getStringExtra("org.evroren.device.android.twinme.TwincodeId");
    }

    /** The group made on its screen with the name; gives the Intent of the group's screen that follows. */
    private Intent createGroup(String name) {
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // The avatar: the picker's camera, as the avatar menu's camera item opens it.
        activity.imagePicker.takePhoto();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        assertNotNull(activity.avatarBitmap);
        ((EditText) activity.findViewById(R.id.create_group_activity_name_view)).setText(name);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(twinme).clearNextStartedActivities();
        activity.findViewById(R.id.create_group_activity_save_view).performClick();
        Intent shown = nextStarted();
        assertEquals(ShowGroupActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return shown;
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

        // The group's screen follows, for the group kept with its twincode on the server.
        Intent shown = createGroup("Friends");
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

    @Test
    public void invitesAContactToTheGroup() throws Exception {
        String aliceTwincodeId = startWithProfile("Alice");
        // Bob, on another account, becomes Alice's contact (he invokes her twincode with his).
        n params = new n(twinme, true, "ws.messaging.example", 443, "messaging.example", "/evroren/server", "app", "1.0", "", "ab12");
        peer = new m(twinme, params, new org.ixnonor.f.b_2[0]);
        peer.j();
        peer.e("DEVICE", "\u0000bob\u0000secret".getBytes(StandardCharsets.UTF_8), "tablet");
        peer.a(packet -> {
            TwincodeIQ answer = new TwincodeIQ(UUID.randomUUID().toString(), null);
            answer.setPacketID(packet.getPacketID());
            answer.setType(d.Type.RESULT);
            answer.setTo(packet.getFrom());
            try {
                peer.c(answer);
            } catch (Exception exception) {
                throw new IllegalStateException(exception);
            }
        }, packet -> packet instanceof TwincodeIQ && ((TwincodeIQ) packet).action != null);
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        TwincodeIQ create = new TwincodeIQ(null, bob, null);
        create.setType(d.Type.SET);
        Map<String, String> invite = new LinkedHashMap<>();
        invite.put("twincodeOutboundId", ((TwincodeIQ) peer.d(create)).twincodeId);
        TwincodeIQ pair = new TwincodeIQ(aliceTwincodeId, invite, "pair::invite");
        pair.setType(d.Type.SET);
        peer.d(pair);
        Contact contact = null;
        long deadline = System.currentTimeMillis() + 30000;
        while (contact == null && System.currentTimeMillis() < deadline) {
            List contacts = twinme.core.repositoryService.listObjects(ContactFactory.DESCRIPTOR.uuid);
            contact = contacts.isEmpty() ? null : (Contact) contacts.get(0);
            Thread.sleep(50);
        }
        assertNotNull(contact);
        // Alice's conversation with Bob, loaded as the group loader registers a conversation.
        Participant contacts = new Participant(Contact.SCHEMA_ID, Contact.FACTORY, true);
        GroupDescriptor loaded = new GroupDescriptor(new TableRowId(contacts, 2), UUID.randomUUID(), contact,
                contact.getPeerTwincodeOutbound().twincodeId, 0, 0, 0);
        twinme.core.conversationService.store.schema.registerObject(new ConversationImpl(new TableRowId(contacts, 3), null, loaded,
                contact.getTwincodeOutboundId(), null, 0, 0, 0, 0, contact.getPeerTwincodeOutbound()));

        // On the group's screen Alice invites, picks Bob among her contacts and comes back.
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, createGroup("Friends")).setup().get();
        deadline = System.currentTimeMillis() + 10000;
        while (!show.canInvite && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        show.findViewById(R.id.show_group_activity_invite_title_view).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(AddGroupMemberActivity.class.getName(), picker.intent.getComponent().getClassName());
        LinkedBlockingQueue<Object[]> sent = new LinkedBlockingQueue<>();
        twinme.core.conversationService.addObserver(new EventListenerAdapter() {
            @Override
            public void onResume(long requestId, ConversationEvent conversation, CacheEntry descriptor) {
                sent.add(new Object[]{conversation, descriptor});
            }
        });
        shadowOf(show).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("org.evroren.device.android.twinme.ContactSelection", contact.getId().toString()));

        // The invitation to the group's twincode goes into Bob's conversation.
        Object[] invitation = null;
        deadline = System.currentTimeMillis() + 10000;
        while (invitation == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            invitation = sent.poll();
        }
        assertEquals(contact.getId(), ((ConversationEvent) invitation[0]).getSubjectId());
        assertEquals(show.contact.getTwincodeOutboundId(), ((InvitationDescriptor) invitation[1]).twincodeId);
    }
}
