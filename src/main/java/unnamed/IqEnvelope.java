package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;

/**
 * A conversation's request to its peer while it is open: its state, the peer's versions and
 * features, the clock difference with the peer, and the packets queued for it (type and payload).
 */
public class IqEnvelope {
    public final ConversationServiceImpl service;
    public final MemberConversation conversation;
    public final MemberConversation member;
    public final MemberConversation sender;
    public final MemberConversation peer;
    /** The conversation whose twincodes (ours and the peer's) the packets go between. */
    public final MemberConversation connection;
    public ActionDispatcher dispatcher;
    public ActionDispatcher codecContext;
    public ActionDispatcher serializerFactory;
    public UUID contextId;
    public UUID requestId;
    public int type;
    public int flags;
    public int state = 1;
    public int fallbackState = 1;
    public long startTime;
    public ScheduledFuture<?> timeoutFuture;
    public boolean active = true;
    public boolean withHeader;
    public int latency;
    public long timeOffset;
    public long syncId;
    public int count;
    public int majorVersion;
    public int minorVersion;
    public ArrayList outgoingOperations;
    public ArrayList incomingOperations;
    /** The packets waiting to go to the peer: each is {type, payload}. */
    public final ArrayDeque<Object[]> outgoing = new ArrayDeque<>();
    private long nextRequestId;

    public IqEnvelope(ConversationServiceImpl service, MemberConversation conversation, int majorVersion, int minorVersion) {
        this.service = service;
        this.conversation = conversation;
        this.member = conversation;
        this.sender = conversation;
        this.peer = conversation;
        this.connection = conversation;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.startTime = System.currentTimeMillis();
    }

    /** Ready to send: open (state 4), or, while the state is unknown (1), its fallback state says so. */
    public boolean isReady() {
        int state = this.state;
        if (state == 1 && this.fallbackState != 1) {
            state = this.fallbackState;
        }
        return state == 4;
    }

    public synchronized long newRequestId() {
        return ++this.nextRequestId;
    }

    public long nextRequestId() {
        return newRequestId();
    }

    public int getMajorVersion() {
        return this.majorVersion;
    }

    /** The peer's minor version, when it speaks the given major version; 0 otherwise. */
    public int getMinorVersion(int major) {
        return major == this.majorVersion ? this.minorVersion : 0;
    }

    /** A feature of the peer's protocol: feature n came with its version 2.n. */
    public boolean supportsFeature(int feature) {
        return getMinorVersion(2) >= feature;
    }

    public boolean supports(int feature) {
        return supportsFeature(feature);
    }

    public boolean isSupported(int feature) {
        return supportsFeature(feature);
    }

    public boolean hasFlag(int feature) {
        return supportsFeature(feature);
    }

    public boolean hasCapability(int feature) {
        return supportsFeature(feature);
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public long getTime() {
        return now();
    }

    /** A time of the peer's clock in ours: the peer's time plus the measured offset. */
    public long toLocalTime(long peerTime) {
        return peerTime + this.timeOffset;
    }

    public long adjustTime(long peerTime) {
        return toLocalTime(peerTime);
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public void applyCount(int count) {
        this.count = count;
    }

    /** Queues a packet for the peer; nothing goes out once the request is closed. */
    public synchronized void send(int type, Object payload) {
        if (this.active) {
            this.outgoing.add(new Object[] { type, payload });
        }
    }

    public void sendBytes(int type, byte[] bytes) {
        send(type, bytes);
    }

    public void sendPacket(int type, Object packet) {
        send(type, packet);
    }

    public void sendObject(int type, Object object) {
        send(type, object);
    }

    public void sendItem(int type, Object item) {
        send(type, item);
    }

    public void sendIq(int type, Object iq) {
        send(type, iq);
    }

    public void sendMessage(int type, Object message) {
        send(type, message);
    }

    public void sendResponse(int type, Object response) {
        send(type, response);
    }

    public void enqueue(int type, Object payload) {
        send(type, payload);
    }

    /**
     * The descriptor of an operation, by its row id in the conversation's store; null when gone.
     */
    public Descriptor findDescriptor(long descriptorId) {
        return this.service.store.findById(new DescriptorId(descriptorId, null, 0L));
    }

    public Descriptor getDescriptor(long descriptorId) {
        return findDescriptor(descriptorId);
    }

    public Descriptor loadDescriptor(long descriptorId) {
        return findDescriptor(descriptorId);
    }

    /**
     * A descriptor may still be sent: it was not deleted and its time to live is not over.
     */
    public boolean isValid(Descriptor descriptor) {
        if (descriptor == null || descriptor.deletedTimestamp != 0) {
            return false;
        }
        long expireTimeout = descriptor.expireTimeout;
        return expireTimeout <= 0 || descriptor.createdTime + expireTimeout > now();
    }

    public boolean isShareable(Descriptor share) {
        return isValid(share);
    }

    /**
     * The peer can't take the descriptor: it is marked failed (no send, no receipt).
     */
    public void markUnsupported(Descriptor descriptor) {
        descriptor.sendDate = -1;
        descriptor.receiveDate = -1;
    }

    public void rejectShare(Descriptor share) {
        markUnsupported(share);
    }

    /** The next packet for the peer, or null when none waits. */
    public synchronized Object[] poll() {
        return this.outgoing.poll();
    }

    /** The data channel to the peer that the queued packets are written to, once it is open. */
    public volatile org.webrtc.DataChannel channel;

    /**
     * Writes the queued packets to the open data channel, in their order: an encoded IQ as it is,
     * a binary packet after the binary mark with its schema; another object is not written.
     */
    public synchronized void writePackets() {
        org.webrtc.DataChannel channel = this.channel;
        Object[] packet;
        while (channel != null && channel.state() == org.webrtc.DataChannel.State.OPEN && (packet = poll()) != null) {
            byte[] bytes = packet[1] instanceof byte[] ? (byte[]) packet[1] : null;
            if (packet[1] instanceof BinaryPacketIQ) {
                java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream(1024);
                ProtocolHelper writer = new ProtocolHelper(output);
                try {
                    writer.writeRaw(0, 1, PacketHeader.BINARY);
                    ((BinaryPacketIQ) packet[1]).type.encode(this.serializerFactory, writer, packet[1]);
                    bytes = output.toByteArray();
                } catch (CodecException exception) {
                    android.util.Log.e("IqEnvelope", "packet " + packet[1] + " not written", exception);
                }
            }
            if (bytes != null) {
                channel.send(new org.webrtc.DataChannel.Buffer(java.nio.ByteBuffer.wrap(bytes), true));
            }
        }
    }

    /**
     * Writes a chunk of a file that the peer sends into its copy in the conversation's folder,
     * where the chunk starts; gives where the next one starts, or -1 when it can't be written.
     */
    public long writeChunk(java.io.File filesDir, MediaDescriptor descriptor, long offset, byte[] chunk) {
        if (descriptor.path == null || chunk == null) {
            return -1L;
        }
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(descriptor.path, "rw")) {
            file.seek(offset);
            file.write(chunk);
            return offset + chunk.length;
        } catch (java.io.IOException exception) {
            return -1L;
        }
    }
}
