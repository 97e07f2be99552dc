package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.PeerConnectionService;
import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;
import org.evroren.twinme.services.CallService;

import c.a.a.m;
import c.a.a.n;
import c.a.a.q.d;
import mobi.skred.app.R;
import standin.StandInServer;
import unnamed.CallState;
import unnamed.Contact;

/**
 * Calls between contacts, the application (Alice) and Bob on another account whose side of the
 * calls runs over his own connection: the callee's engine gets the session offer through the
 * server stand-in and rings, the callee accepts, the answer goes back and both peer connections
 * connect.
 */
@RunWith(RobolectricTestRunner.class)
public class CallContactTest {

    /** A self-signed test certificate that stands for the application's signing certificate. */
    private static final String CERTIFICATE = "MIIBNTCB3KADAgECAgkA3tHYFY8Yt2YwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAeFw0yNjEyMTQxNDMzMjhaFw0zNjEyMTExNDMzMjhaMA8xDTALBgNVBAMTBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATONmKl6dncmi+W1VDsGshrHV88vSTNAuyWgeZkPcBnnnn0hDEevMwOTZT3dTm1zLTwcF9zXE4HBo4z+nmrSUHOoyEwHzAdBgNVHQ4EFgQU/MsUfZ7DllZDcltN4tmxjY+OzB4wCgYIKoZIzj0EAwIDSAAwRQIhAMh+HCaxgZbyTo8KyLeYVVCb5hWKoe2b1y+TlzTXiAvKAiA7u2dSRQ1DLqTvb2k4BK4aAkvXLeGPiyR00B9nN9exqQ==";

    private StandInServer server;
    private Thread.UncaughtExceptionHandler handler;
    private EvrorenImpl engine;
    private TwinmeApplicationImpl twinme;
    private m peer;
    /** Bob's side of the calls, over his connection. */
    private PeerConnectionService bobCalls;
    private final ExecutorService bobSender = Executors.newSingleThreadExecutor();
    /** The invocations of Bob's twincodes other than session messages. */
    private final LinkedBlockingQueue<TwincodeIQ> invoked = new LinkedBlockingQueue<>();
    /** The states of Bob's peer connection, and the calls that ring on his side. */
    private final LinkedBlockingQueue<PeerConnectionService.ConnectionState> bobStates = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<UUID> bobIncoming = new LinkedBlockingQueue<>();
    private String bobTwincodeId;
    /** Alice's twincode for Bob, which his calls go to. */
    private String aliceContactTwincodeId;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        server.startAndWait();
        System.setProperty(m.SERVER_SETTING, "ws://127.0.0.1:" + server.getPort() + "/evroren/server");
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void stopServer() throws Exception {
        bobSender.shutdownNow();
        peer.a();
        engine.shutdown();
        Thread.setDefaultUncaughtExceptionHandler(handler);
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
        return invitation.getStringExtra("org.evroren.device.android.twinme.TwincodeId");
    }

    /**
     * Bob signs in; he answers each invocation of his twincodes, hands the session messages to his
     * side of the calls and keeps the others. His session messages invoke Alice's twincode.
     */
    private void signInBob() throws Exception {
        n params = new n(twinme, true, "ws.messaging.example", 443, "messaging.example", "/evroren/server", "app", "1.0", "", "ab12");
        peer = new m(twinme, params, new org.ixnonor.f.b_2[0]);
        peer.j();
        peer.e("DEVICE", ("\u0000bob\u0000secret").getBytes(StandardCharsets.UTF_8), "tablet");
        bobCalls = new PeerConnectionService(Executors.newSingleThreadExecutor());
        bobCalls.setSignaling((peerTwincodeId, action, attributes) -> bobSender.execute(() -> {
            try {
                bobRequest(peerTwincodeId.toString(), attributes, action);
            } catch (Exception exception) {
                // A message that can't leave is lost (once the test ends, the last ones).
                System.err.println("Bob's " + action + " was not delivered: " + exception);
            }
        }), (peerConnectionId, twincodeId, video, videoBell) -> bobIncoming.add(peerConnectionId));
        bobCalls.addObserver(new BobObserver());
        peer.a(packet -> {
            TwincodeIQ request = (TwincodeIQ) packet;
            UUID invocationId = UUID.randomUUID();
            TwincodeIQ answer = new TwincodeIQ(invocationId.toString(), null);
            answer.setPacketID(request.getPacketID());
            answer.setType(d.Type.RESULT);
            answer.setTo(request.getFrom());
            try {
                peer.c(answer);
            } catch (Exception exception) {
                throw new IllegalStateException(exception);
            }
            if (PeerConnectionService.isSessionAction(request.action)) {
                bobCalls.onInvoke(invocationId, UUID.fromString(request.twincodeId), request.action, request.attributes);
            } else {
                invoked.add(request);
            }
        }, packet -> packet instanceof TwincodeIQ && ((TwincodeIQ) packet).action != null);
    }

    /** Bob makes a twincode with its attributes, or invokes one; gives the id of the answer. */
    private String bobRequest(String twincodeId, Map<String, String> attributes, String action) throws Exception {
        TwincodeIQ request = new TwincodeIQ(twincodeId, attributes, action);
        request.setType(d.Type.SET);
        return ((TwincodeIQ) peer.d(request)).twincodeId;
    }

    /** The contact that the context has taken in, waited for. */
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

    /** The call service that the application starts, once it asks for it. */
    private ServiceController<CallService> awaitCallService() {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent intent;
            while ((intent = shadowOf(twinme).getNextStartedService()) != null) {
                if (intent.getComponent() != null && CallService.class.getName().equals(intent.getComponent().getClassName())) {
                    return Robolectric.buildService(CallService.class, intent).create().startCommand(0, 1);
                }
            }
        }
        return null;
    }

    /** Bob and Alice become contacts: Bob accepts her invitation; gives her contact. */
    private Contact makeContacts() throws Exception {
        String aliceTwincodeId = startWithProfile("Alice");
        signInBob();
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        bobTwincodeId = bobRequest(null, bob, null);
        Map<String, String> invite = new LinkedHashMap<>();
        invite.put("twincodeOutboundId", bobTwincodeId);
        bobRequest(aliceTwincodeId, invite, "pair::invite");
        TwincodeIQ bind = invoked.poll(30, TimeUnit.SECONDS);
        assertEquals("pair::bind", bind.action);
        aliceContactTwincodeId = bind.attributes.get("twincodeOutboundId");
        return awaitContact();
    }

    /** Alice's call service is in that state, waited for. */
    private void awaitCallState(CallState callState) {
        long deadline = System.currentTimeMillis() + 30000;
        while (CallService.getCallState() != callState && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(callState, CallService.getCallState());
    }

    /** Bob's peer connection connects, waited for. */
    private void awaitBobConnected() throws Exception {
        PeerConnectionService.ConnectionState state = null;
        long deadline = System.currentTimeMillis() + 30000;
        while (state != PeerConnectionService.ConnectionState.CONNECTED && System.currentTimeMillis() < deadline) {
            state = bobStates.poll(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(PeerConnectionService.ConnectionState.CONNECTED, state);
    }

    @Test
    public void aContactCallsTheApplicationWhichAnswers() throws Exception {
        Contact contact = makeContacts();

        // Bob calls Alice from his twincode; his peer connection offers.
        bobCalls.setOutgoingPeer(UUID.fromString(aliceContactTwincodeId), UUID.fromString(bobTwincodeId));
        bobCalls.sendCallInvite(1, "Bob", new PeerConnectionService.CallCapabilities(true, false, false, false),
                new PeerConnectionService.MediaCapabilities(true, false, false),
                new PeerConnectionService.CallStartInfo(PeerConnectionService.Priority.HIGH, PeerConnectionService.CallType.AUDIO_CALL));

        // Alice's call service rings for her contact Bob.
        ServiceController<CallService> callService = awaitCallService();
        assertNotNull(callService);
        Notification notification = null;
        long deadline = System.currentTimeMillis() + 30000;
        while (notification == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            notification = shadowOf(callService.get()).getLastForegroundNotification();
        }
        assertEquals(CallState.INCOMING_CALL, CallService.getCallState());
        assertEquals(contact.getName(), notification.extras.getString(Notification.EXTRA_TITLE));

        // She accepts: her answer goes back and both sides connect.
        callService.withIntent(new Intent(twinme, CallService.class).setAction("acceptCall")).startCommand(0, 2);
        awaitBobConnected();
        awaitCallState(CallState.IN_CALL);
    }

    @Test
    public void theApplicationCallsAContactWhichAnswers() throws Exception {
        Contact contact = makeContacts();

        // Alice calls Bob: his side rings with her offer.
        Intent call = new Intent(twinme, CallService.class).setAction("outgoingCall").putExtra("contactId", contact.getId().toString());
        Robolectric.buildService(CallService.class, call).create().startCommand(0, 1);
        UUID peerConnectionId = bobIncoming.poll(30, TimeUnit.SECONDS);
        assertNotNull(peerConnectionId);
        assertEquals(CallState.OUTGOING_CALL, CallService.getCallState());

        // Bob accepts: his answer goes back and both sides connect.
        bobCalls.sendCallAccept(2, peerConnectionId, bobCalls.getCapabilities(peerConnectionId), new PeerConnectionService.MediaCapabilities(true, false, false));
        awaitBobConnected();
        awaitCallState(CallState.IN_CALL);
    }

    /** Bob's side of the calls: it opens the peer connection of each call made or accepted and keeps its states. */
    private final class BobObserver extends PeerConnectionService.PeerConnectionObserver {

        @Override
        public void onCallAccepted(UUID peerConnectionId) {
        }

        @Override
        public void onError(long requestId, unnamed.ErrorCode errorCode, String errorParameter) {
        }

        @Override
        public void onCallInfoUpdate(UUID peerConnectionId, String name) {
        }

        @Override
        public void onOutgoingCallCreated(long requestId, UUID peerConnectionId) {
            bobCalls.createPeerConnection(peerConnectionId, true, false, null, null, false);
        }

        @Override
        public void onIncomingCallCreated(long requestId, UUID peerConnectionId) {
            bobCalls.createPeerConnection(peerConnectionId, true, false, null, null, false);
        }

        @Override
        public void onPeerTerminate(UUID peerConnectionId, unnamed.TerminateReason reason) {
        }

        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {
        }

        @Override
        public void onCameraError(String error) {
        }

        @Override
        public void onConnectionChanged(UUID peerConnectionId, PeerConnectionService.ConnectionState state) {
            bobStates.add(state);
        }

        @Override
        public void onRemoteTrack(UUID peerConnectionId, org.webrtc.MediaStreamTrack mediaTrack) {
        }

        @Override
        public void onLocalTrack(UUID peerConnectionId, org.webrtc.RtpSender sender, org.webrtc.VideoTrack videoTrack) {
        }
    }
}
