package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;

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
import org.evroren.twinme.ui.externalCallActivity.ExternalCallLinkTest;
import org.evroren.twinme.ui.contacts.EnterInvitationCodeActivity;
import org.evroren.twinme.ui.contacts.InvitationCodeActivity;
import org.evroren.twinme.ui.spaces.EditSpaceActivity;
import org.evroren.twinme.ui.spaces.SpacesActivity;
import org.evroren.twinme.ui.spaces.TemplateSpaceActivity;
import standin.StandInServer;
import unnamed.Contact;
import unnamed.ContactFactory;
import unnamed.InvitationFrameView;
import unnamed.Space;

/**
 * Becoming contacts, between the application and another account on the server stand-in: the
 * invitee's pair::invite reaches the inviter's engine, which hands it to the request handler, and the
 * inviter's new contact binds back (pair::bind); each side ends with a contact named after the peer.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class InviteContactTest {

    /** A self-signed test certificate that stands for the application's signing certificate. */
    private static final String CERTIFICATE = "MIIBNTCB3KADAgECAgkA3tHYFY8Yt2YwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAeFw0yNjEyMTQxNDMzMjhaFw0zNjEyMTExNDMzMjhaMA8xDTALBgNVBAMTBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATONmKl6dncmi+W1VDsGshrHV88vSTNAuyWgeZkPcBnnnn0hDEevMwOTZT3dTm1zLTwcF9zXE4HBo4z+nmrSUHOoyEwHzAdBgNVHQ4EFgQU/MsUfZ7DllZDcltN4tmxjY+OzB4wCgYIKoZIzj0EAwIDSAAwRQIhAMh+HCaxgZbyTo8KyLeYVVCb5hWKoe2b1y+TlzTXiAvKAiA7u2dSRQ1DLqTvb2k4BK4aAkvXLeGPiyR00B9nN9exqQ==";

    private StandInServer server;
    private Thread.UncaughtExceptionHandler handler;
    private EvrorenImpl engine;
    private TwinmeApplicationImpl twinme;
    private m peer;
    /** The invocations of the other account's twincodes, each answered. */
    private final LinkedBlockingQueue<TwincodeIQ> invoked = new LinkedBlockingQueue<>();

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
        peer.a();
        engine.shutdown();
        System.clearProperty(m.SERVER_SETTING);
        server.stop(1000);
    }

    /** The application with its first profile; gives the twincode id that its invitation names. */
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
        Finger.tap(activity.findViewById(R.id.create_profile_activity_camera_view));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        shadowOf(application).clearNextStartedActivities();
        ((EditText) activity.findViewById(R.id.create_profile_activity_name_view)).setText(name);
        Finger.tap(activity.findViewById(R.id.create_profile_activity_save_view));
        Intent invitation = null;
        while (invitation == null && System.currentTimeMillis() < deadline + 60000) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            invitation = shadowOf(application).getNextStartedActivity();
        }
        return invitation.getStringExtra("org.evroren.device.android.twinme.TwincodeId");
    }

    /** The other account signs in; it answers each invocation of its twincodes and keeps it. */
    private void signInPeer(String user) throws Exception {
        n params = new n(twinme, true, "ws.messaging.example", 443, "messaging.example", "/evroren/server", "app", "1.0", "", "ab12");
        peer = new m(twinme, params, new org.ixnonor.f.b_2[0]);
        peer.j();
        peer.e("DEVICE", ("\u0000" + user + "\u0000secret").getBytes(StandardCharsets.UTF_8), "tablet");
        peer.a(packet -> {
            TwincodeIQ request = (TwincodeIQ) packet;
            invoked.add(request);
            TwincodeIQ answer = new TwincodeIQ(UUID.randomUUID().toString(), null);
            answer.setPacketID(request.getPacketID());
            answer.setType(d.Type.RESULT);
            answer.setTo(request.getFrom());
            try {
                peer.c(answer);
            } catch (Exception exception) {
                throw new IllegalStateException(exception);
            }
        }, packet -> packet instanceof TwincodeIQ && ((TwincodeIQ) packet).action != null);
    }

    /** The other account makes a twincode with its name, or invokes one; gives the id of the answer. */
    private String peerRequest(String twincodeId, Map<String, String> attributes, String action) throws Exception {
        TwincodeIQ request = new TwincodeIQ(twincodeId, attributes, action);
        request.setType(d.Type.SET);
        return ((TwincodeIQ) peer.d(request)).twincodeId;
    }

    /** The contact that the context has taken in (onCreateContact), waited for. */
    private Contact awaitContact() throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            synchronized (twinme.twinmeContext.objects) {
                for (Object object : twinme.twinmeContext.objects.values()) {
                    if (object instanceof Contact) {
                        return (Contact) object;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theInviterGetsTheContactThatAcceptsItsInvitation() throws Exception {
        String aliceTwincodeId = startWithProfile("Alice");

        // Bob, on another account, has his twincode and invokes Alice's with it.
        signInPeer("bob");
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        String bobTwincodeId = peerRequest(null, bob, null);
        Map<String, String> invite = new LinkedHashMap<>();
        invite.put("twincodeOutboundId", bobTwincodeId);
        assertNotNull(peerRequest(aliceTwincodeId, invite, "pair::invite"));

        // Alice's new contact is Bob; it tells Bob of its own twincode, which carries her name.
        TwincodeIQ bind = invoked.poll(30, TimeUnit.SECONDS);
        assertEquals(bobTwincodeId, bind.twincodeId);
        assertEquals("pair::bind", bind.action);
        Contact contact = awaitContact();
        assertEquals("Bob", contact.getName());
        assertEquals(bobTwincodeId, contact.getPeerTwincodeId().toString());
        assertEquals(bind.attributes.get("twincodeOutboundId"), contact.getTwincodeOutboundId().toString());
        assertEquals("Alice", contact.getTwincodeOutbound().name);

        // Kept: read again from its row, the contact still has Bob as its peer.
        twinme.core.repositoryService.store.connection.objects.clear();
        List contacts = twinme.core.repositoryService.listObjects(ContactFactory.DESCRIPTOR.uuid);
        assertEquals(1, contacts.size());
        assertNotSame(contact, contacts.get(0));
        assertEquals("Bob", ((Contact) contacts.get(0)).getName());
    }

    @Test
    public void theInviteeMakesTheContactAndInvitesTheInviter() throws Exception {
        startWithProfile("Bob");
        signInPeer("alice");
        Map<String, String> alice = new LinkedHashMap<>();
        alice.put("name", "Alice");
        String aliceTwincodeId = peerRequest(null, alice, null);

        // Bob opens Alice's invitation, reads her name and accepts it.
        Intent intent = new Intent(twinme, AcceptInvitationActivity.class).putExtra("org.evroren.device.android.twinme.TwincodeId", aliceTwincodeId);
        AcceptInvitationActivity activity = Robolectric.buildActivity(AcceptInvitationActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.accept_invitation_activity_name_view);
        long deadline = System.currentTimeMillis() + 10000;
        while (name.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("Alice", name.getText().toString());
        // Its panel has slid up, with the avatar of the profile that accepts.
        assertTrue(activity.animationStarted);
        while (activity.avatarView.getDrawable() == null && System.currentTimeMillis() < deadline + 10000) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(activity.avatarView.getDrawable());
        Finger.tap(activity.findViewById(R.id.accept_invitation_activity_accept_view));

        // Alice is invited with the twincode of Bob's new contact, which carries his name.
        TwincodeIQ invite = invoked.poll(30, TimeUnit.SECONDS);
        assertEquals(aliceTwincodeId, invite.twincodeId);
        assertEquals("pair::invite", invite.action);
        Contact contact = awaitContact();
        assertEquals(invite.attributes.get("twincodeOutboundId"), contact.getTwincodeOutboundId().toString());
        assertEquals("Bob", contact.getTwincodeOutbound().name);
        // Read from the server as Alice reads it, it carries his profile's picture, which the server gives.
        TwincodeIQ read = new TwincodeIQ(contact.getTwincodeOutboundId().toString(), null);
        read.setType(d.Type.GET);
        String avatarId = ((TwincodeIQ) peer.d(read)).attributes.get("avatarId");
        assertTrue(org.evroren.twinme.ui.mainActivity.MainActivityTest.serverGivesPicture(peer, UUID.fromString(avatarId)));
        Intent shown = null;
        while (shown == null && System.currentTimeMillis() < deadline + 20000) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shown = shadowOf(twinme).getNextStartedActivity();
        }
        assertEquals(ShowContactActivity.class.getName(), shown.getComponent().getClassName());

        // Alice's contact binds back: Bob's contact is Alice.
        Map<String, String> aliceContact = new LinkedHashMap<>();
        aliceContact.put("name", "Alice");
        Map<String, String> bind = new LinkedHashMap<>();
        bind.put("twincodeOutboundId", peerRequest(null, aliceContact, null));
        assertNotNull(peerRequest(contact.getTwincodeOutboundId().toString(), bind, "pair::bind"));
        deadline = System.currentTimeMillis() + 30000;
        while (contact.getPeerTwincodeId() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(bind.get("twincodeOutboundId"), String.valueOf(contact.getPeerTwincodeId()));
        assertEquals("Alice", contact.getName());
    }

    /** The space of the name that the context holds, or null. */
    private Space space(String name) {
        synchronized (twinme.twinmeContext.spaces) {
            for (Object space : twinme.twinmeContext.spaces.values()) {
                if (name.equals(((Space) space).getName())) {
                    return (Space) space;
                }
            }
        }
        return null;
    }

    @Test
    public void theInvitationIsAcceptedIntoTheSpacePicked() throws Exception {
        startWithProfile("Alice");
        Space first = twinme.twinmeContext.currentSpace;

        // Alice makes a second space, Club, with a profile of its own, then goes back to her first.
        TemplateSpaceActivity templates = Robolectric.buildActivity(TemplateSpaceActivity.class).setup().get();
        RecyclerView templateList = templates.findViewById(R.id.template_space_activity_list_view);
        TwoAccounts.await(() -> templateList.getChildCount() == 3);
        Finger.tap(templateList.getChildAt(0));
        EditSpaceActivity edit = Robolectric.buildActivity(EditSpaceActivity.class, shadowOf(templates).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edit_space_activity_name_view)).setText("Club");
        Finger.tap(edit.findViewById(R.id.edit_space_activity_save_view));
        assertTrue(TwoAccounts.await(() -> space("Club") != null));
        Space club = space("Club");
        Intent profileIntent = new Intent(twinme, EditProfileActivity.class).putExtra("org.evroren.device.android.twinme.SpaceId", club.id.toString());
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, profileIntent).setup().get();
        TwoAccounts.await(() -> profile.space != null);
        ((EditText) profile.findViewById(R.id.edit_profile_activity_name_view)).setText("Al");
        Finger.tap(profile.findViewById(R.id.edit_profile_activity_save_view));
        assertTrue(TwoAccounts.await(() -> club.getProfile() != null));
        SpacesActivity switcher = Robolectric.buildActivity(SpacesActivity.class).setup().get();
        TwoAccounts.await(() -> switcher.spacesView.getChildCount() == 2);
        Finger.tap(ExternalCallLinkTest.steady(() -> switcher.spacesView.getChildAt(switcher.spaces.get(0).space.id.equals(first.id) ? 0 : 1)));
        assertTrue(TwoAccounts.await(() -> twinme.twinmeContext.currentSpace.id.equals(first.id)));

        // Bob's invitation: the space row names the current space; a tap opens the spaces to pick from.
        signInPeer("bob");
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        String bobTwincodeId = peerRequest(null, bob, null);
        Intent intent = new Intent(twinme, AcceptInvitationActivity.class).putExtra("org.evroren.device.android.twinme.TwincodeId", bobTwincodeId);
        AcceptInvitationActivity activity = Robolectric.buildActivity(AcceptInvitationActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.accept_invitation_activity_name_view);
        assertTrue(TwoAccounts.await(() -> "Bob".equals(name.getText().toString())));
        assertEquals(first.getName(), TwoAccounts.words(activity, R.id.accept_invitation_activity_space_view));
        Finger.tap(activity.findViewById(R.id.accept_invitation_activity_space_view));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        SpacesActivity spaces = Robolectric.buildActivity(SpacesActivity.class, pick).setup().get();
        TwoAccounts.await(() -> spaces.spacesView.getChildCount() == 2);
        Finger.tap(ExternalCallLinkTest.steady(() -> spaces.spacesView.getChildAt("Club".contentEquals(((TextView) spaces.spacesView.getChildAt(0).findViewById(R.id.default_profile_item_name_view)).getText()) ? 0 : 1)));
        shadowOf(activity).receiveResult(pick, shadowOf(spaces).getResultCode(), shadowOf(spaces).getResultIntent());
        assertTrue(TwoAccounts.await(() -> "Club".equals(((TextView) activity.findViewById(R.id.accept_invitation_activity_space_view)).getText().toString())));

        // Accepted: Bob is invited, and the new contact is in Club.
        Finger.tap(activity.findViewById(R.id.accept_invitation_activity_accept_view));
        TwincodeIQ invite = invoked.poll(30, TimeUnit.SECONDS);
        assertEquals("pair::invite", invite.action);
        Contact contact = awaitContact();
        assertEquals(club.id, contact.space.id);
    }

    @Test
    public void acceptWithASpaceWithoutProfileHasTheUserMakeIt() throws Exception {
        startWithProfile("Alice");

        // Alice makes a space, Gym, with no profile: it becomes the current one.
        TemplateSpaceActivity templates = Robolectric.buildActivity(TemplateSpaceActivity.class).setup().get();
        RecyclerView templateList = templates.findViewById(R.id.template_space_activity_list_view);
        TwoAccounts.await(() -> templateList.getChildCount() == 3);
        Finger.tap(templateList.getChildAt(0));
        EditSpaceActivity edit = Robolectric.buildActivity(EditSpaceActivity.class, shadowOf(templates).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edit_space_activity_name_view)).setText("Gym");
        Finger.tap(edit.findViewById(R.id.edit_space_activity_save_view));
        assertTrue(TwoAccounts.await(() -> "Gym".equals(twinme.twinmeContext.currentSpace.getName())));
        Space gym = twinme.twinmeContext.currentSpace;

        // Dave's invitation: Accept leads to the profile screen of Gym.
        signInPeer("dave");
        Map<String, String> dave = new LinkedHashMap<>();
        dave.put("name", "Dave");
        Intent intent = new Intent(twinme, AcceptInvitationActivity.class).putExtra("org.evroren.device.android.twinme.TwincodeId", peerRequest(null, dave, null));
        org.robolectric.android.controller.ActivityController<AcceptInvitationActivity> controller = Robolectric.buildActivity(AcceptInvitationActivity.class, intent).setup();
        AcceptInvitationActivity activity = controller.get();
        TextView name = activity.findViewById(R.id.accept_invitation_activity_name_view);
        assertTrue(TwoAccounts.await(() -> "Dave".equals(name.getText().toString())));
        assertEquals("Gym", TwoAccounts.words(activity, R.id.accept_invitation_activity_space_view));
        shadowOf(twinme).clearNextStartedActivities();
        Finger.tap(activity.findViewById(R.id.accept_invitation_activity_accept_view));
        Intent shown = shadowOf(twinme).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), shown.getComponent().getClassName());
        controller.pause().stop();

        // "Gym me" saved, back on the invitation: Accept makes Dave a contact in Gym, who reads "Gym me".
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, shown).setup().get();
        TwoAccounts.await(() -> profile.space != null);
        ((EditText) profile.findViewById(R.id.edit_profile_activity_name_view)).setText("Gym me");
        Finger.tap(profile.findViewById(R.id.edit_profile_activity_save_view));
        assertTrue(TwoAccounts.await(profile::isFinishing));
        controller.restart().resume();
        Finger.tap(activity.findViewById(R.id.accept_invitation_activity_accept_view));
        TwincodeIQ invite = invoked.poll(30, TimeUnit.SECONDS);
        assertEquals("pair::invite", invite.action);
        assertEquals(gym.id, awaitContact().space.id);
        assertEquals("Gym me", ((TwincodeIQ) peer.d(twincodeRead(invite.attributes.get("twincodeOutboundId")))).attributes.get("name"));
    }

    @Test
    public void theInviteeEntersTheInvitationCodeAndAcceptsIt() throws Exception {
        startWithProfile("Bob");
        signInPeer("alice");
        Map<String, String> alice = new LinkedHashMap<>();
        alice.put("name", "Alice");
        String aliceTwincodeId = peerRequest(null, alice, null);
        String code = ((TwincodeIQ) peer.d(invitationCode(aliceTwincodeId, "invitation::create"))).twincodeId;

        // Bob types Alice's code: the panel names her, its confirm accepts her invitation there.
        EnterInvitationCodeActivity enter = Robolectric.buildActivity(EnterInvitationCodeActivity.class).setup().get();
        EditText[] fields = {enter.mFirstCodeEditText, enter.mSecondCodeEditText, enter.mThirdCodeEditText,
                enter.mFourthCodeEditText, enter.mFifthCodeEditText, enter.mSixthCodeEditText};
        // On a phone the six fields stand side by side, with the confirm button under them.
        ShadowLooper.idleMainLooper();
        View confirm = enter.findViewById(R.id.enter_invitation_code_activity_confirm_view);
        int[] field = new int[2];
        int[] next = new int[2];
        int[] button = new int[2];
        fields[0].getLocationOnScreen(field);
        fields[1].getLocationOnScreen(next);
        confirm.getLocationOnScreen(button);
        assertTrue(fields[0].getHeight() > 0 && field[0] + fields[0].getWidth() <= next[0]);
        assertTrue(button[1] >= field[1] + fields[0].getHeight());
        assertTrue(button[1] + confirm.getHeight() <= enter.getWindow().getDecorView().getHeight());
        for (int i = 0; i < 6; i++) {
            fields[i].setText(code.substring(i, i + 1));
        }
        Finger.tap(confirm);
        ViewGroup layout = enter.findViewById(R.id.enter_invitation_code_activity_layout);
        long deadline = System.currentTimeMillis() + 20000;
        while (!(layout.getChildAt(layout.getChildCount() - 1) instanceof InvitationFrameView) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        InvitationFrameView panel = (InvitationFrameView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("Alice", panel.titleView.getText().toString());
        Finger.tap(panel.confirmView);

        // Alice is invited by his new contact, whose screen opens.
        TwincodeIQ invite = invoked.poll(30, TimeUnit.SECONDS);
        assertEquals(aliceTwincodeId, invite.twincodeId);
        assertEquals("pair::invite", invite.action);
        Contact contact = awaitContact();
        assertEquals(invite.attributes.get("twincodeOutboundId"), contact.getTwincodeOutboundId().toString());
        while (shadowOf(enter).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline + 10000) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Intent shown = shadowOf(enter).getNextStartedActivity();
        assertEquals(ShowContactActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(contact.getId().toString(), shown.getStringExtra("org.evroren.device.android.twinme.ContactId"));
    }

    @Test
    public void theInviterMakesAnInvitationCodeThatNamesItsInvitation() throws Exception {
        startWithProfile("Alice");
        signInPeer("bob");

        // Alice makes a code on her invitation code screen (its last row).
        InvitationCodeActivity codes = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        RecyclerView list = codes.findViewById(R.id.invitation_code_activity_list_view);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Finger.tap(list.getChildAt(list.getChildCount() - 1));
        long deadline = System.currentTimeMillis() + 30000;
        while (codes.mCurrentInvitationCode == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        String code = codes.mCurrentInvitationCode.label;

        // Bob reads the twincode of the code, which carries her name, and invites it.
        String twincodeId = ((TwincodeIQ) peer.d(invitationCode(code, "invitation::get"))).twincodeId;
        assertEquals("Alice", ((TwincodeIQ) peer.d(twincodeRead(twincodeId))).attributes.get("name"));
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        Map<String, String> invite = new LinkedHashMap<>();
        invite.put("twincodeOutboundId", peerRequest(null, bob, null));
        assertNotNull(peerRequest(twincodeId, invite, "pair::invite"));

        // Alice's new contact is Bob.
        assertEquals("Bob", awaitContact().getName());
    }

    /** The request for the attributes of the twincode. */
    private static TwincodeIQ twincodeRead(String id) {
        TwincodeIQ request = new TwincodeIQ(id, null);
        request.setType(d.Type.GET);
        return request;
    }

    /** The request for an invitation code of the twincode, or for the twincode of the code. */
    private static TwincodeIQ invitationCode(String id, String action) {
        TwincodeIQ request = new TwincodeIQ(id, null, action);
        request.setType(d.Type.SET);
        return request;
    }
}
