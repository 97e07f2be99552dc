package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.UUID;

/**
 * The engine's service of the group sessions: it asks the server for the members of a session
 * and sends the permissions that the group gives them. Each request waits in pendingRequests
 * under its id until its answer comes.
 */
public final class ConnectionManager extends ActionHandler {
    public static final BaseCodec GET_MEMBERS_SCHEMA = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("ConnectionManager.getMembers".getBytes()));
    public static final BaseCodec SET_PERMISSIONS_SCHEMA = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("ConnectionManager.setPermissions".getBytes()));

    /**
     * Request id to the PendingRequest whose callback gets its answer; guarded by itself.
     */
    public final HashMap<Long, PendingRequest> pendingRequests = new HashMap<>();
    /** The engine whose services (the keys among them) the requests use. */
    public final AbstractEvrorenImpl context;
    public volatile boolean connected;

    public ConnectionManager(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
        this.context = evroren;
        this.dispatcher.register(GET_MEMBERS_SCHEMA);
        this.dispatcher.register(SET_PERMISSIONS_SCHEMA);
    }

    public long newRequestId() {
        return this.evroren.requestCounter.incrementAndGet();
    }

    /**
     * Sends the request; when it can't go out, its waiting callback gets the error at once.
     */
    public void sendRequest(BinaryPacketIQ packet) {
        ErrorCode errorCode = sendPacket(packet);
        if (errorCode != ErrorCode.SUCCESS) {
            complete(packet.requestId, errorCode, null);
        }
    }

    /**
     * Asks for the members of the group session of the twincode; the callback gets them.
     */
    public void getMembers(SessionKey key, ContactRef twincode, ResultCallback4 callback) {
        if (!this.connected) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        long requestId = newRequestId();
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(requestId, new PendingRequest(callback));
        }
        sendRequest(new RefRequest(GET_MEMBERS_SCHEMA, new BinaryPacketIQ(GET_MEMBERS_SCHEMA, requestId), key.id));
    }

    /**
     * The signature that gives the member its permission: the session's key signs the session,
     * the member and the member's invitation data; null when the key is missing or fails.
     */
    public byte[] signPermission(SessionKey key, UUID memberId, byte[] permissionBytes) {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            BinaryEncoder encoder = new BinaryEncoder(outputStream);
            encoder.writeUUID(key.id);
            encoder.writeUUID(memberId);
            encoder.writeBytes(permissionBytes);
            return this.context.cryptoService.sign(new SigningKey(key.keyId), outputStream.toByteArray());
        } catch (Exception exception) {
            return null;
        }
    }

    @Override
    public void onConnect() {
        super.onConnect();
        this.connected = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.connected = false;
    }

    @Override
    public void onResponse(TypedRecord response) {
        super.onResponse(response);
        complete(response.requestId, response.errorCode, null);
    }

    /**
     * Takes the request waiting under the id and gives its callback the answer.
     */
    private void complete(long requestId, ErrorCode errorCode, Object result) {
        PendingRequest pending;
        synchronized (this.pendingRequests) {
            pending = this.pendingRequests.remove(requestId);
        }
        if (pending != null && pending.callback instanceof ResultCallback4) {
            ((ResultCallback4) pending.callback).onResult(errorCode, result);
        }
    }
}
