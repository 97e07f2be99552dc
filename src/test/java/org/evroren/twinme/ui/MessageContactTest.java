package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.DataChannel;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.PeerConnectionService;
import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

import c.a.a.m;
import c.a.a.n;
import c.a.a.q.d;
import mobi.skred.app.R;
import standin.StandInServer;
import unnamed.BaseCodec;
import unnamed.CacheEntry;
import unnamed.Contact;
import unnamed.ConversationEvent;
import unnamed.DescriptorId;
import unnamed.EventListenerAdapter;
import unnamed.MessageListItem;
import unnamed.ObjectDescriptor;
import unnamed.OnPushObjectIQ;
import unnamed.PacketHeader;
import unnamed.ProtocolHelper;
import unnamed.PushObjectIQ;
import unnamed.SendMessageTask;
import unnamed.TerminateReason;

/**
 * Messages between contacts, the application (Alice) and Bob on another account over his own
 * connection: a message goes as the conversation's push-object packet over the data channel of a
 * peer connection between them, which the sender opens and the receiver accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageContactTest {

    /** A self-signed test certificate that stands for the application's signing certificate. */
    private static final String CERTIFICATE = "MIIBNTCB3KADAgECAgkA3tHYFY8Yt2YwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAeFw0yNjEyMTQxNDMzMjhaFw0zNjEyMTExNDMzMjhaMA8xDTALBgNVBAMTBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATONmKl6dncmi+W1VDsGshrHV88vSTNAuyWgeZkPcBnnnn0hDEevMwOTZT3dTm1zLTwcF9zXE4HBo4z+nmrSUHOoyEwHzAdBgNVHQ4EFgQU/MsUfZ7DllZDcltN4tmxjY+OzB4wCgYIKoZIzj0EAwIDSAAwRQIhAMh+HCaxgZbyTo8KyLeYVVCb5hWKoe2b1y+TlzTXiAvKAiA7u2dSRQ1DLqTvb2k4BK4aAkvXLeGPiyR00B9nN9exqQ==";

    private StandInServer server;
    private Thread.UncaughtExceptionHandler handler;
    private EvrorenImpl engine;
    private TwinmeApplicationImpl twinme;
    private m peer;
    /** Bob's peer connections, over his connection. */
    private PeerConnectionService bobPeers;
    private final ExecutorService bobSender = Executors.newSingleThreadExecutor();
    /** The invocations of Bob's twincodes other than session messages. */
    private final LinkedBlockingQueue<TwincodeIQ> invoked = new LinkedBlockingQueue<>();
    /** The sessions that Alice opens to Bob, and what reaches him on their data channels. */
    private final LinkedBlockingQueue<UUID> bobIncoming = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<byte[]> bobReceived = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<DataChannel> bobChannels = new LinkedBlockingQueue<>();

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
     * peer connections and keeps the others. His session messages invoke Alice's twincode.
     */
    private void signInBob() throws Exception {
        n params = new n(twinme, true, "ws.messaging.example", 443, "messaging.example", "/evroren/server", "app", "1.0", "", "ab12");
        peer = new m(twinme, params, new org.ixnonor.f.b_2[0]);
        peer.j();
        peer.e("DEVICE", ("\u0000bob\u0000secret").getBytes(StandardCharsets.UTF_8), "tablet");
        bobPeers = new PeerConnectionService(Executors.newSingleThreadExecutor());
        bobPeers.setSignaling((peerTwincodeId, action, attributes) -> bobSender.execute(() -> {
            try {
                bobRequest(peerTwincodeId.toString(), attributes, action);
            } catch (Exception exception) {
                // A message that can't leave is lost (once the test ends, the last ones).
                System.err.println("Bob's " + action + " was not delivered: " + exception);
            }
        }), null);
        bobPeers.setIncomingDataHandler((peerConnectionId, twincodeId, peerTwincodeId) -> bobIncoming.add(peerConnectionId));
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
                bobPeers.onInvoke(invocationId, UUID.fromString(request.twincodeId), request.action, request.attributes);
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

    /** Bob and Alice become contacts (Bob accepts her invitation); gives her contact, once paired. */
    private Contact makeContacts() throws Exception {
        String aliceTwincodeId = startWithProfile("Alice");
        signInBob();
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        String bobTwincodeId = bobRequest(null, bob, null);
        Map<String, String> invite = new LinkedHashMap<>();
        invite.put("twincodeOutboundId", bobTwincodeId);
        bobRequest(aliceTwincodeId, invite, "pair::invite");
        assertEquals("pair::bind", invoked.poll(30, TimeUnit.SECONDS).action);
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            synchronized (twinme.twinmeContext.objects) {
                for (Object object : twinme.twinmeContext.objects.values()) {
                    if (object instanceof Contact && ((Contact) object).getPeerTwincodeOutbound() != null) {
                        return (Contact) object;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Bob's channel of a session: he keeps it and what reaches him on it. */
    private void bobChannel(UUID peerConnectionId, DataChannel channel) {
        bobChannels.add(channel);
        channel.registerObserver(new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long previousAmount) {
            }

            @Override
            public void onStateChange() {
            }

            @Override
            public void onMessage(DataChannel.Buffer buffer) {
                byte[] bytes = new byte[buffer.data.remaining()];
                buffer.data.get(bytes);
                bobReceived.add(bytes);
            }
        });
    }

    /** Bob sends a packet on his channel: the frame mark, then the IQ that the serializer writes. */
    private static void bobSend(DataChannel channel, BaseCodec serializer, Object iq) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ProtocolHelper writer = new ProtocolHelper(output);
        writer.writeRaw(0, 1, PacketHeader.DEFAULT);
        serializer.serialize(null, writer, iq);
        channel.send(new DataChannel.Buffer(ByteBuffer.wrap(output.toByteArray()), true));
    }

    /** The next packet that reaches Bob, past its frame mark. */
    private ProtocolHelper bobNextPacket() throws Exception {
        byte[] packet = bobReceived.poll(30, TimeUnit.SECONDS);
        assertNotNull(packet);
        ProtocolHelper reader = new ProtocolHelper(new ByteArrayInputStream(packet));
        reader.readFully(0, 1, new byte[1]);
        return reader;
    }

    /** Alice's conversation with her contact, as her conversation screen loads it. */
    private ConversationEvent loadConversation(Contact contact) {
        return twinme.core.conversationService.getConversation(contact);
    }

    @Test
    public void theApplicationSendsAMessageToAContact() throws Exception {
        Contact contact = makeContacts();
        ConversationEvent conversation = loadConversation(contact);

        // She sends a message as her conversation screen's service does: her conversation opens a
        // peer connection to Bob with a data channel.
        twinme.twinmeContext.executor.execute(new SendMessageTask(twinme.twinmeContext, 1, conversation, null, "Hello Bob", true, 0));
        UUID peerConnectionId = bobIncoming.poll(30, TimeUnit.SECONDS);
        assertNotNull(peerConnectionId);
        bobPeers.acceptDataChannel(peerConnectionId, this::bobChannel);

        // The push-object packet reaches Bob's channel and reads back as her message.
        PushObjectIQ iq = (PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, bobNextPacket());
        assertEquals("push-object", iq.action);
        assertEquals("Hello Bob", iq.objectDescriptor.description);

        // Bob answers that he received it: her message is marked received and her next one goes.
        long receiveDate = System.currentTimeMillis();
        bobSend(bobChannels.poll(), OnPushObjectIQ.SERIALIZER, new OnPushObjectIQ(iq.to, iq.from, iq.id, iq.requestId, 2, 22, receiveDate));
        twinme.core.conversationService.pushMessage(2, conversation, null, "How are you?", true, 0);
        assertEquals("How are you?", ((PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, bobNextPacket())).objectDescriptor.description);
        assertEquals(receiveDate, twinme.core.conversationService.store.findById(iq.objectDescriptor.id).receiveDate);
    }

    @Test
    public void aMessageNotAnsweredGoesAgainOnTheNextConnection() throws Exception {
        Contact contact = makeContacts();
        ConversationEvent conversation = loadConversation(contact);
        twinme.core.conversationService.pushMessage(1, conversation, null, "Hello Bob", true, 0);
        UUID peerConnectionId = bobIncoming.poll(30, TimeUnit.SECONDS);
        bobPeers.acceptDataChannel(peerConnectionId, this::bobChannel);
        assertEquals("Hello Bob", ((PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, bobNextPacket())).objectDescriptor.description);

        // Bob ends the connection before he answers: Alice's conversation connects again and sends it again.
        bobPeers.terminate(peerConnectionId, TerminateReason.SUCCESS);
        peerConnectionId = bobIncoming.poll(30, TimeUnit.SECONDS);
        assertNotNull(peerConnectionId);
        bobPeers.acceptDataChannel(peerConnectionId, this::bobChannel);
        assertEquals("Hello Bob", ((PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, bobNextPacket())).objectDescriptor.description);
    }

    @Test
    public void aContactSendsAMessageToTheApplication() throws Exception {
        Contact contact = makeContacts();
        loadConversation(contact);
        LinkedBlockingQueue<CacheEntry> received = new LinkedBlockingQueue<>();
        twinme.core.conversationService.addObserver(new EventListenerAdapter() {
            @Override
            public void onPopDescriptor(long requestId, ConversationEvent conversation, CacheEntry descriptor) {
                received.add(descriptor);
            }
        });

        // Bob opens a data channel from his twincode to Alice's for him; her conversation accepts it.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        bobPeers.openDataChannel(contact.getTwincodeOutboundId(), bobTwincodeId, this::bobChannel);
        DataChannel channel = bobChannels.poll(30, TimeUnit.SECONDS);
        long deadline = System.currentTimeMillis() + 30000;
        while (channel.state() != DataChannel.State.OPEN && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        // He pushes his message on it, as the conversation's push-object packet.
        ObjectDescriptor message = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 1), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        message.description = "Hello Alice";
        bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 7, 2, 22, message));

        // Alice's conversation keeps it, her observers hear of it and Bob hears that she received it.
        ObjectDescriptor descriptor = (ObjectDescriptor) received.poll(30, TimeUnit.SECONDS);
        assertEquals("Hello Alice", descriptor.description);
        assertEquals("Hello Alice", ((ObjectDescriptor) twinme.core.conversationService.store.findById(new DescriptorId(0, bobTwincodeId, 1))).description);
        assertEquals(7, ((OnPushObjectIQ) OnPushObjectIQ.SERIALIZER.wrap(null, bobNextPacket())).requestId);
    }

    @Test
    public void messagesOnTheConversationScreen() throws Exception {
        Contact contact = makeContacts();
        Intent intent = new Intent(twinme, ConversationActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        long deadline = System.currentTimeMillis() + 30000;
        while (activity.conversationService.conversation == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }

        // Alice types her message and sends it: it reaches Bob's channel.
        ((EditText) activity.findViewById(R.id.conversation_activity_edit_text)).setText("Hi");
        activity.findViewById(R.id.conversation_activity_toolbar_send_rounded_view).performClick();
        UUID peerConnectionId = bobIncoming.poll(30, TimeUnit.SECONDS);
        assertNotNull(peerConnectionId);
        bobPeers.acceptDataChannel(peerConnectionId, this::bobChannel);
        assertEquals("Hi", ((PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, bobNextPacket())).objectDescriptor.description);

        // Bob's message on the same channel appears on her open screen.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor message = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 1), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        message.description = "Hello Alice";
        bobSend(bobChannels.poll(), PushObjectIQ.SERIALIZER, new PushObjectIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 7, 2, 22, message));
        deadline = System.currentTimeMillis() + 30000;
        while (activity.items.size() < 2 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("Hello Alice", ((MessageListItem) activity.items.get(activity.items.size() - 1)).content);
    }
}
