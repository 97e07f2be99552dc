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
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.DataChannel;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.PeerConnectionService;
import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;

import c.a.a.m;
import c.a.a.n;
import c.a.a.q.d;
import mobi.skred.app.R;
import standin.AndroidKeyStoreStandIn;
import standin.StandInServer;
import unnamed.BaseCodec;
import unnamed.Contact;
import unnamed.DatabaseConnection;
import unnamed.PacketHeader;
import unnamed.ProtocolHelper;

/**
 * The application (Alice, signed in to the server stand-in with her first profile made on
 * CreateProfileActivity) and Bob on another account over his own connection, who answers each
 * invocation of his twincodes, hands session messages to his peer connections and keeps what
 * reaches him on their data channels. A rule: {@code @Rule public TwoAccounts accounts = new TwoAccounts();}.
 */
public class TwoAccounts extends ExternalResource {

    /** A self-signed test certificate that stands for the application's signing certificate. */
    private static final String CERTIFICATE = "MIIBNTCB3KADAgECAgkA3tHYFY8Yt2YwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAeFw0yNjEyMTQxNDMzMjhaFw0zNjEyMTExNDMzMjhaMA8xDTALBgNVBAMTBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATONmKl6dncmi+W1VDsGshrHV88vSTNAuyWgeZkPcBnnnn0hDEevMwOTZT3dTm1zLTwcF9zXE4HBo4z+nmrSUHOoyEwHzAdBgNVHQ4EFgQU/MsUfZ7DllZDcltN4tmxjY+OzB4wCgYIKoZIzj0EAwIDSAAwRQIhAMh+HCaxgZbyTo8KyLeYVVCb5hWKoe2b1y+TlzTXiAvKAiA7u2dSRQ1DLqTvb2k4BK4aAkvXLeGPiyR00B9nN9exqQ==";

    public StandInServer server;
    public EvrorenImpl engine;
    public TwinmeApplicationImpl twinme;
    /** Bob's connection, and his peer connections over it. */
    public m peer;
    public PeerConnectionService bobPeers;
    /** The id of Bob's twincode, once made. */
    public String bobTwincodeId;
    /** The invocations of Bob's twincodes other than session messages. */
    public final LinkedBlockingQueue<TwincodeIQ> invoked = new LinkedBlockingQueue<>();
    /** The twincode that Alice's invitation names (makeContacts). */
    public String aliceTwincodeId;
    /** The sessions that Alice opens to Bob (her calls and data channels), and what reaches him on their data channels. */
    public final LinkedBlockingQueue<UUID> bobIncoming = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<byte[]> bobReceived = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<DataChannel> bobChannels = new LinkedBlockingQueue<>();
    /** Every channel of Bob's sessions, kept to tell what they were in when nothing reached him. */
    private final java.util.List<DataChannel> bobAllChannels = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final ExecutorService bobSender = Executors.newSingleThreadExecutor();
    private Thread.UncaughtExceptionHandler handler;
    /** The first exception that a thread let go while the application ran, which fails the test. */
    private final java.util.concurrent.atomic.AtomicReference<Throwable> uncaught = new java.util.concurrent.atomic.AtomicReference<>();

    /**
     * Forgets the file provider's folders, which it keeps in a static map from the first call: each
     * test has a data folder of its own, and a later test's files are in none of the kept ones.
     */
    public static void clearFileProviderPaths() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Override
    protected void before() throws Exception {
        clearFileProviderPaths();
        AndroidKeyStoreStandIn.install();
        server = new StandInServer(0);
        server.startAndWait();
        System.setProperty(m.SERVER_SETTING, "ws://127.0.0.1:" + server.getPort() + "/evroren/server");
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    protected void after() {
        // The application's handler exits the process; its threads may still run while it stops.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        bobSender.shutdownNow();
        if (peer != null) {
            peer.a();
        }
        if (engine != null) {
            engine.shutdown();
        }
        System.clearProperty(m.SERVER_SETTING);
        try {
            server.stop(1000);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
        if (uncaught.get() != null) {
            throw new AssertionError("a thread of the application threw", uncaught.get());
        }
    }

    /** A new start's first step: forgets the objects loaded so far, under the locks that the engine's threads take. */
    public static void forgetLoaded(TwinmeApplicationImpl twinme) {
        DatabaseConnection connection = twinme.core.repositoryService.store.connection;
        synchronized (connection) {
            connection.objects.clear();
        }
        synchronized (twinme.twinmeContext.objects) {
            twinme.twinmeContext.objects.clear();
        }
    }

    /** Runs the main looper until the condition holds, for 30 seconds at most; gives the condition. */
    public static boolean await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    /** The words of the screen's view as the screen lays it out: the view is shown with a size. */
    public static String words(Activity screen, int viewId) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        android.widget.TextView view = screen.findViewById(viewId);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view.getText().toString();
    }

    /** The screen's image view, as the screen lays it out, shows an image with a size. */
    public static void showsImage(Activity screen, int viewId) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        android.widget.ImageView view = screen.findViewById(viewId);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getDrawable() != null);
    }

    /** The application started and signed in, before any profile; gives the deadline of its start. */
    public long start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))});
        packageInfo.signingInfo = signingInfo;
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        // The engine's handler ends the process, and so the whole test run: a thread's exception fails this test instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> uncaught.compareAndSet(null, exception));
        twinme = (TwinmeApplicationImpl) application;
        long deadline = System.currentTimeMillis() + 60000;
        while (!(twinme.core.repositoryService.serviceOn && twinme.twinmeContext.isConnected()) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return deadline;
    }

    /** The application signed in, with its first profile; gives the twincode id that its invitation names. */
    public String startWithProfile(String name) throws Exception {
        long deadline = start();
        Application application = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(CreateProfileActivity.class).setup().get();
        Finger.tap(activity.findViewById(R.id.create_profile_activity_avatar_selectable_view));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        shadowOf(application).clearNextStartedActivities();
        ((EditText) activity.findViewById(R.id.create_profile_activity_name_view)).setText(name);
        // A finger reaches Save once the screen has settled after the typing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Finger.tap(activity.findViewById(R.id.create_profile_activity_save_view));
        Intent invitation = null;
        while (invitation == null && System.currentTimeMillis() < deadline + 60000) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            invitation = shadowOf(application).getNextStartedActivity();
        }
        if (invitation == null) {
            // What the engine was doing, to tell a slow start from a stuck one.
            Thread.getAllStackTraces().forEach((thread, stack) -> System.err.println(thread + "\n  " + java.util.Arrays.toString(stack)));
            throw new AssertionError("no profile made: connected " + twinme.twinmeContext.isConnected());
        }
        return invitation.getStringExtra("org.evroren.device.android.twinme.TwincodeId");
    }

    /** Bob signs in on his own connection, with his peer connections; his session messages invoke Alice's twincodes. */
    public void signInBob() throws Exception {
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
        }), (peerConnectionId, twincodeId, video, videoBell) -> bobIncoming.add(peerConnectionId));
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
                // Bob signed out (the test ended): the invocation is his no more.
                System.err.println("Bob's answer was not sent: " + exception);
                return;
            }
            if (PeerConnectionService.isSessionAction(request.action)) {
                bobPeers.onInvoke(invocationId, UUID.fromString(request.twincodeId), request.action, request.attributes);
            } else {
                invoked.add(request);
            }
        }, packet -> packet instanceof TwincodeIQ && ((TwincodeIQ) packet).action != null);
    }

    /** Bob makes a twincode with its attributes (twincodeId null), or invokes one; gives the id of the answer. */
    public String bobRequest(String twincodeId, Map<String, String> attributes, String action) throws Exception {
        TwincodeIQ request = new TwincodeIQ(twincodeId, attributes, action);
        request.setType(d.Type.SET);
        return ((TwincodeIQ) peer.d(request)).twincodeId;
    }

    /** Alice (her first profile) and Bob become contacts: Bob accepts her invitation; gives her contact, once paired. */
    public Contact makeContacts() throws Exception {
        aliceTwincodeId = startWithProfile("Alice");
        signInBob();
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        return bobAccepts(bob);
    }

    /** Bob, signed in, makes his twincode with its attributes and accepts her invitation; gives her contact, once paired. */
    public Contact bobAccepts(Map<String, String> bob) throws Exception {
        bobTwincodeId = bobRequest(null, bob, null);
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

    /** Bob's channel of a session: he keeps it and what reaches him on it (for acceptDataChannel / openDataChannel). */
    public void bobChannel(UUID peerConnectionId, DataChannel channel) {
        bobChannels.add(channel);
        bobAllChannels.add(channel);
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
                // His application answers her notice that she read one of his messages, as it answers any request.
                if (isReadNotice(bytes)) {
                    bobSender.execute(() -> answerReadNotice(channel, bytes));
                }
            }
        });
    }

    /** Whether the packet is her notice that she read one of his messages (not her answer to his). */
    private static boolean isReadNotice(byte[] packet) {
        return new String(packet, StandardCharsets.ISO_8859_1).matches("(?s).*(?<!on-)update-descriptor-timestamp.*");
    }

    private static void answerReadNotice(DataChannel channel, byte[] packet) {
        try {
            ProtocolHelper reader = new ProtocolHelper(new ByteArrayInputStream(packet));
            reader.readFully(0, 1, new byte[1]);
            unnamed.UpdateDescriptorTimestampIQ iq = (unnamed.UpdateDescriptorTimestampIQ) unnamed.UpdateDescriptorTimestampIQ.SERIALIZER.deserialize(null, reader);
            bobSend(channel, unnamed.OnUpdateDescriptorTimestampIQ.SERIALIZER, new unnamed.OnUpdateDescriptorTimestampIQ(
                    new unnamed.PushIQ(iq.to, iq.from, iq.id, iq.requestId, "on-update-descriptor-timestamp", 2, 22), System.currentTimeMillis()));
        } catch (Exception exception) {
            System.err.println("Bob's answer to a read notice was not sent: " + exception);
        }
    }

    /** Bob accepts the next session that Alice opens to him; gives its data channel. */
    public DataChannel bobAcceptsNextSession() throws Exception {
        UUID peerConnectionId = bobIncoming.poll(30, TimeUnit.SECONDS);
        assertNotNull(peerConnectionId);
        bobPeers.acceptDataChannel(peerConnectionId, this::bobChannel);
        DataChannel channel = bobChannels.poll(30, TimeUnit.SECONDS);
        assertNotNull("no channel of the session " + peerConnectionId, channel);
        return channel;
    }

    /** Bob sends a packet on his channel: the frame mark, then the IQ that the serializer writes. */
    public static void bobSend(DataChannel channel, BaseCodec serializer, Object iq) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ProtocolHelper writer = new ProtocolHelper(output);
        writer.writeRaw(0, 1, PacketHeader.DEFAULT);
        serializer.serialize(null, writer, iq);
        channel.send(new DataChannel.Buffer(ByteBuffer.wrap(output.toByteArray()), true));
    }

    /** Bob sends a binary packet on his channel: the binary mark, then the packet that the codec writes with its schema. */
    public static void bobSendBinary(DataChannel channel, BaseCodec codec, Object packet) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ProtocolHelper writer = new ProtocolHelper(output);
        writer.writeRaw(0, 1, PacketHeader.BINARY);
        codec.encode(null, writer, packet);
        channel.send(new DataChannel.Buffer(ByteBuffer.wrap(output.toByteArray()), true));
    }

    /** The next packet that reaches Bob, a binary one of the codec's schema and version: what the codec reads. */
    public Object bobNextBinary(BaseCodec codec) throws Exception {
        ProtocolHelper packet = bobNextPacket();
        assertEquals(codec.schemaId, packet.readUUID());
        assertEquals(codec.schemaVersion, packet.readVarInt());
        return codec.read(null, packet);
    }

    /** The next packet that reaches Bob, past its frame mark; her notices that she read his messages (sent as they show) pass by. */
    public ProtocolHelper bobNextPacket() throws Exception {
        return bobNextPacket(false);
    }

    /** The next packet that reaches Bob, past its frame mark: one of her notices that she read his messages (readNotice), else any other. */
    public ProtocolHelper bobNextPacket(boolean readNotice) throws Exception {
        byte[] packet;
        do {
            packet = bobReceived.poll(30, TimeUnit.SECONDS);
            assertNotNull("nothing reached Bob in 30 s; his channels: " + bobAllChannels.stream().map(DataChannel::state).collect(java.util.stream.Collectors.toList()), packet);
        } while (readNotice != isReadNotice(packet));
        ProtocolHelper reader = new ProtocolHelper(new ByteArrayInputStream(packet));
        reader.readFully(0, 1, new byte[1]);
        return reader;
    }
}
