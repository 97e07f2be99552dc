package unnamed;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.webrtc.DataChannel;

import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

import android.graphics.Bitmap;

import org.evroren.twinme.calls.CallService;

/**
 * One peer connection of a call: its peer, its state and the messages sent on it.
 */
public class CallDataHolder {

    /**
     * The types of the control messages that the peers of a call exchange.
     */
    public static final BaseCodec HOLD_ACTION = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("call.hold".getBytes()));
    public static final BaseCodec STATE_ACTION = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("call.state".getBytes()));
    public static final BaseCodec IQ_SCHEMA = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("call.value".getBytes()));
    public static final BaseCodec URI_MESSAGE_TYPE = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("call.uri".getBytes()));

    private static final int FLAG_RELEASED = 0x8000;

    public final Object host;
    public final Object settings;
    public final CallController peer;
    public final CallController participant;
    public final CallController call;
    public final HashMap<Long, Object> pendingRequests = new HashMap<>();
    public final ArrayList<Object[]> sentMessages = new ArrayList<>();
    public final ArrayList<GeolocationDescriptor> locations = new ArrayList<>();
    public final boolean incoming;

    public CallSession2 session;
    public ContactChange contact;
    public ContactEntry contactEntry;
    public UUID peerConnectionId;
    public UUID callId;
    public UUID peerId;
    public UUID twincodeId;
    public UUID sessionId;
    public UUID transferTarget;
    public String peerAddress;
    public CallState state;
    public CallPhase status;
    public SessionDescription offer;
    public SurfaceViewRenderer remoteRenderer;
    public Boolean geolocationSupported;
    public Boolean messagingSupported;
    public Boolean transferSupported;
    public Boolean peerOnHold;
    public boolean peerAudioMuted;
    public boolean inCallRoom;
    public boolean transferInvited;
    public long connectionStartTime;
    public ErrorCode error;
    public ResultCode result;
    private int flags;
    private int streamCommand;

    public CallDataHolder(Object host, Object settings, CallSession2 session, UUID peerConnectionId, CallState state, String peerAddress) {

        this.host = host;
        this.settings = settings;
        this.session = session;
        this.peerConnectionId = peerConnectionId;
        this.callId = peerConnectionId;
        this.state = state;
        this.peerAddress = peerAddress;
        this.incoming = CallState.isIncoming(state);
        this.sessionId = session != null ? session.sessionId : null;
        this.peer = new CallController(this);
        this.participant = this.peer;
        this.call = this.peer;
        this.service = CallService.instance;
    }

    public final synchronized void addFlags(int flags) {

        this.flags |= flags;
    }

    public final synchronized boolean hasFlags(int flags) {

        return (this.flags & flags) == flags;
    }

    public final Boolean supportsTransfer() {

        return transferSupported;
    }

    public final Boolean isPeerOnHold() {

        return peerOnHold;
    }

    public final synchronized void hold() {

        if (state != CallState.TERMINATED) {
            state = CallState.ON_HOLD;
        }
    }

    public final synchronized void unhold() {

        if (state == CallState.ON_HOLD) {
            state = CallState.isVideoCall(state) || (session != null && session.videoActive) ? CallState.IN_VIDEO_CALL : CallState.IN_CALL;
        }
    }

    /**
     * Tells the session's observers that this connection's state changed.
     */
    public final void notifyState() {

        if (session != null) {
            session.notifyCallState(peer, 1);
        }
    }

    /**
     * Queues a message of the given type for the peer, in the order they are sent.
     */
    public final synchronized void sendMessage(int type, BinaryPacketIQ message) {

        if (!hasFlags(FLAG_RELEASED)) {
            sentMessages.add(new Object[] {type, message});
        }
    }

    public final synchronized void sendStreamCommand(int command) {

        if (hasFlags(FLAG_RELEASED)) {
            return;
        }
        streamCommand = command;
        sentMessages.add(new Object[] {command, null});
    }

    public final synchronized void record(GeolocationDescriptor location) {

        locations.add(location);
    }

    public final void collectDescriptions(ArrayList descriptions) {

        synchronized (this) {
            descriptions.addAll(locations);
        }
    }

    /**
     * Puts what the call screen needs to show this connection into the intent.
     */
    public final void putCallExtras(Intent intent) {

        intent.putExtra("peerConnectionId", peerConnectionId);
        intent.putExtra("callState", state);
        if (peer.name != null) {
            intent.putExtra("contactName", peer.name);
        }
    }

    public final synchronized void fail(ErrorCode errorCode) {

        error = errorCode;
        state = CallState.TERMINATED;
    }

    public final synchronized void finishWith(ResultCode resultCode) {

        result = resultCode;
        state = CallState.TERMINATED;
    }

    /**
     * Ends this connection: nothing more is sent on it and its pending requests are dropped.
     * Returns the participants that the call screen must take away.
     */
    public final ArrayList<CallController> release() {

        ArrayList<CallController> released = new ArrayList<>();
        synchronized (this) {
            if ((flags & FLAG_RELEASED) == 0) {
                released.add(participant);
            }
            flags |= FLAG_RELEASED;
            active = false;
            state = CallState.TERMINATED;
            sentMessages.clear();
        }
        synchronized (pendingRequests) {
            pendingRequests.clear();
        }
        participant.ended = true;
        return released;
    }

    /** The version of the call protocol asked of the peer in the invite. */
    public BehaviorVersion version;

    /**
     * Gives the call the given number of seconds to connect in the mode it is made in; the task
     * runs on the handler once they are over.
     */
    public final void schedule(android.os.Handler handler, Runnable timeoutTask, int timeoutSeconds, CallState mode) {

        handler.postDelayed(timeoutTask, timeoutSeconds * 1000L);
    }

    /**
     * The call was handed to the platform's telecom service, or that failed.
     */
    public boolean telecomCallPlaced;
    public boolean telecomCallFailed;

    /** The service that holds the call, and the media connection once it is open. */
    public CallService service;
    public PeerConnectionHolder connection;

    /** The peer's twincode, and what the peer answered to the invite once it did. */
    public UUID peerTwincodeId;
    public Object remotePeer;
    public boolean transferring;

    /** The last value broadcast to the other peers of the call. */
    public String broadcastValue;

    /** The call receiver that the peer called through, with its avatars. */
    public CallReceiver receiver;
    public Bitmap receiverAvatar;
    public Bitmap receiverIdentityAvatar;

    /** The result of the key check with the peer, null while it runs. */
    public ErrorCode keyCheckResult;

    public final Boolean isAccepted() {

        return CallState.isAccepted(state);
    }

    public final void send(int type, BinaryPacketIQ message) {

        sendMessage(type, message);
    }

    public final synchronized void setReceiver(CallReceiver receiver, Bitmap avatar, Bitmap identityAvatar) {

        this.receiver = receiver;
        this.receiverAvatar = avatar;
        this.receiverIdentityAvatar = identityAvatar;
    }

    public final void onCheckResult(ErrorCode errorCode) {

        synchronized (this) {
            keyCheckResult = errorCode;
        }
        notifyState();
    }

    /** The type of the messages that carry a descriptor of the call's conversation. */
    public static final int DESCRIPTOR_MESSAGE = 2;

    /**
     * Sends a descriptor of the call's conversation (a message, a location) to the peer; false
     * once the connection has ended.
     */
    public final synchronized boolean sendDescriptor(Descriptor descriptor) {

        if (hasFlags(FLAG_RELEASED)) {
            return false;
        }
        sentMessages.add(new Object[] {DESCRIPTOR_MESSAGE, descriptor});
        DataChannel lChannel = channel;
        if (lChannel == null || !(descriptor instanceof ObjectDescriptor)) {
            return true;
        }
        // A message goes out on the call's data channel as the conversations push it: a push-object packet.
        ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
        ProtocolHelper writer = new ProtocolHelper(output);
        try {
            writer.writeRaw(0, 1, PacketHeader.DEFAULT);
            PushObjectIQ.SERIALIZER.serialize(null, writer, new PushObjectIQ(String.valueOf(twincodeId), String.valueOf(peerTwincodeId),
                    descriptor.descriptorId.sequenceId, 1, 0, (ObjectDescriptor) descriptor));
        } catch (CodecException exception) {
            android.util.Log.e("CallDataHolder", "descriptor " + descriptor + " not sent", exception);
            return false;
        }
        return lChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(output.toByteArray()), true));
    }

    /**
     * Tells the peer the state of this side's microphone (1 muted, 0 not) on the call's data
     * channel: after the binary mark, the state action's record, then the state.
     */
    public final synchronized boolean sendState(long requestId, byte state) {

        DataChannel lChannel = channel;
        if (hasFlags(FLAG_RELEASED) || lChannel == null) {
            return false;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream(32);
        ProtocolHelper writer = new ProtocolHelper(output);
        try {
            writer.writeRaw(0, 1, PacketHeader.BINARY);
            STATE_ACTION.encode(null, writer, new ControlRequest(STATE_ACTION, requestId, state));
            writer.writeVarIntRaw(state);
        } catch (CodecException exception) {
            android.util.Log.e("CallDataHolder", "state " + state + " not sent", exception);
            return false;
        }
        return lChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(output.toByteArray()), true));
    }

    /** The call's data channel with the peer, once open; the numbers of the descriptors sent on it. */
    public volatile DataChannel channel;
    public final AtomicLong descriptorSequence = new AtomicLong();

    /** The descriptors received from the peer during the call, kept while no screen shows them. */
    public final ArrayList<CacheEntry> descriptors = new ArrayList<>();

    /**
     * The peer's answer to the transfer of the call: only the first one is taken, and the
     * connection counts as started from then.
     */
    public final synchronized boolean updateOutcome(ResultCode outcome) {

        if (result != null) {
            return false;
        }
        result = outcome;
        if (connectionStartTime == 0L) {
            connectionStartTime = System.currentTimeMillis();
        }
        return true;
    }

    /** False once the connection is released: late results no longer act on it. */
    public volatile boolean active = true;

    /**
     * Tells the peer the new value of one of the call's settings (kind 3: the camera, 1 front or
     * 2 back) once the change succeeded. The queue sends it as it comes: timeout is not used.
     */
    public final void sendUpdate(ErrorCode errorCode, long kind, int value, long timeout) {

        if (errorCode == ErrorCode.SUCCESS && session != null) {
            sendMessage((int) kind, new ControlRequest(IQ_SCHEMA, session.requestIdCounter.incrementAndGet(), (byte) value));
        }
    }
}
