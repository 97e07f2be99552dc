package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The engine's service of the group sessions: it asks the server for the members of a session
 * and sends the permissions that the group gives them; it asks a room for its members. Each
 * request waits in pendingRequests under its id until its answer comes.
 */
public final class ConnectionManager extends ActionHandler {
    public static final BaseCodec GET_MEMBERS_SCHEMA = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("ConnectionManager.getMembers".getBytes()));
    /** After the request id: the session, the twincode, then each member's record (the member, the permission bits, the data and the signature). */
    public static final BaseCodec SET_PERMISSIONS_SCHEMA = new BaseCodec(UUID.nameUUIDFromBytes("ConnectionManager.setPermissions".getBytes()), 1, BinaryPacketIQ.class, (byte) 4) {
        @Override
        public void write(ActionDispatcher dispatcher, ProtocolHelper writer, Object object) throws CodecException {
            super.write(dispatcher, writer, object);
            SetPermissionsRequest request = (SetPermissionsRequest) object;
            writer.writeUUID(request.sessionId);
            writer.writeUUID(request.twincodeId);
            writer.writeInt(request.records.size());
            for (PermissionRecord record : request.records) {
                writer.writeUUID(record.memberId);
                writer.writeLong(record.permission);
                writer.writeOptionalBytes(record.encryptedData);
                writer.writeOptionalBytes(record.encryptedSignature);
            }
        }
    };
    /** The answer that carries only the error code of a request. */
    public static final ValueCodec RESULT_SCHEMA = new ValueCodec(UUID.nameUUIDFromBytes("ConnectionManager.result".getBytes()), 1, TypedRecord.class, (byte) 6);

    /**
     * Request id to the PendingRequest whose callback gets its answer; guarded by itself.
     */
    public final HashMap<Long, PendingRequest> pendingRequests = new HashMap<>();
    /** The engine whose services (the keys among them) the requests use. */
    public final AbstractEvrorenImpl context;
    public volatile boolean connected;

    // our own ids: the members of a room (the room's twincode id), and the room's answer
    public static final BaseCodec GET_ROOM_MEMBERS_SCHEMA = new BaseCodec(UUID.fromString("5e0c7a12-8d3b-4f6e-a2c9-71b4d8e3f056"), 1, RefRequest.class, (byte) 4) {
        @Override
        public void write(ActionDispatcher dispatcher, ProtocolHelper writer, Object object) throws CodecException {
            super.write(dispatcher, writer, object);
            writer.writeUUID(((RefRequest) object).refId);
        }
    };
    public static final BaseCodec ROOM_MEMBER_LIST_SCHEMA = new BaseCodec(UUID.fromString("c41f9b6d-2a7e-4c85-9e13-0b6d5a8f7e29"), 1, RoomMemberList.class, (byte) 4) {
        @Override
        public Object read(ActionDispatcher dispatcher, ProtocolHelper reader) {
            long requestId = reader.readLong();
            ErrorCode errorCode = ErrorCode.fromCode(reader.readInt());
            if (errorCode != ErrorCode.SUCCESS) {
                return new RoomMemberList(this, requestId, errorCode, null, null);
            }
            ArrayList<UUID> admins = new ArrayList<>();
            for (int count = reader.readSize(4096); count > 0; count--) {
                admins.add(reader.readUUID());
            }
            ArrayList<UUID> members = new ArrayList<>(admins);
            for (int count = reader.readSize(4096); count > 0; count--) {
                members.add(reader.readUUID());
            }
            return new RoomMemberList(this, requestId, errorCode, admins, members);
        }
    };

    /**
     * The room's answer: its admins, and all its members (the admins first), or its error.
     */
    public static final class RoomMemberList extends BinaryPacketIQ {
        public final ErrorCode errorCode;
        public final ArrayList<UUID> admins;
        public final ArrayList<UUID> members;

        public RoomMemberList(BaseCodec codec, long requestId, ErrorCode errorCode, ArrayList<UUID> admins, ArrayList<UUID> members) {
            super(codec, requestId);
            this.errorCode = errorCode;
            this.admins = admins;
            this.members = members;
        }
    }

    public ConnectionManager(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
        this.context = evroren;
        // our own service number: the service runs whenever the engine is connected
        this.configuration = new ServiceConfiguration("1.0.0", 20, true);
        this.dispatcher.register(GET_MEMBERS_SCHEMA);
        this.dispatcher.register(SET_PERMISSIONS_SCHEMA);
        this.dispatcher.register(GET_ROOM_MEMBERS_SCHEMA);
        this.dispatcher.register(ROOM_MEMBER_LIST_SCHEMA);
        transport.addHandler(ROOM_MEMBER_LIST_SCHEMA, packet -> {
            recordRequestId(packet.requestId);
            complete(packet.requestId, ((RoomMemberList) packet).errorCode, packet);
        });
        this.dispatcher.register(RESULT_SCHEMA);
        transport.addHandler(RESULT_SCHEMA, packet -> handle((TypedRecord) packet));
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
    public void getMembers(SessionKey key, ContactRef twincode, RequestResultCallback callback) {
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
     * Asks the room (its twincode) for its members; the callback gets its RoomMemberList.
     */
    public void getRoomMembers(UUID roomTwincodeId, RequestResultCallback callback) {
        if (!this.connected) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        long requestId = newRequestId();
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(requestId, new PendingRequest(callback));
        }
        sendRequest(new RefRequest(GET_ROOM_MEMBERS_SCHEMA, new BinaryPacketIQ(GET_ROOM_MEMBERS_SCHEMA, requestId), roomTwincodeId));
    }

    /**
     * Gives the member of the twincode's session the permission bits (none takes him out of it);
     * the callback gets the answer.
     */
    public void setPermission(UUID twincodeId, UUID memberId, long permission, RequestResultCallback callback) {
        if (!this.connected) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        long requestId = newRequestId();
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(requestId, new PendingRequest(callback));
        }
        ArrayList<PermissionRecord> records = new ArrayList<>();
        records.add(new PermissionRecord(memberId, permission, null, null));
        sendRequest(new SetPermissionsRequest(SET_PERMISSIONS_SCHEMA, requestId, twincodeId, twincodeId, records));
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
        if (pending != null && pending.callback instanceof RequestResultCallback) {
            ((RequestResultCallback) pending.callback).onResult(errorCode, result);
        }
    }
}
