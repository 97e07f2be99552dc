package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.evroren.evroren.TwincodeService;

/**
 * The account service: the subscription, the push token and the backups. Each request waits in
 * pendingRequests under its id until its answer comes.
 */
public final class ListController extends ActionHandler {
    /**
     * The account service's id (AccountServiceConfiguration). The schema ids below are our own
     * server's, used by no other service.
     */
    public static final long serviceId = 1L;
    public static final BaseCodec GET_SUBSCRIPTION_SERIALIZER = BinaryPacketIQ.createType(UUID.fromString("cb558962-8316-4042-b70b-f28ebe3207f0"));
    public static final BaseCodec DELETE_BACKUPS_SERIALIZER = BinaryPacketIQ.createType(UUID.fromString("c7ee6d07-09fd-4cf9-a749-eb0efaab2a28"));
    public static final BaseCodec LIST_SUBSCRIPTIONS_SCHEMA_ID = BinaryPacketIQ.createType(UUID.fromString("52fcf27d-4584-4273-8504-da93afefbf85"));
    // our own id: the code doesn't give the original's
    public static final ValueCodec GET_INVITATION_CODE_SERIALIZER = new ValueCodec(UUID.fromString("e7b10e8c-b243-4087-9b2e-0b8d92fbf412"), 1, ClassNameRecord.class, (byte) 9);
    // our own ids: the code doesn't give the original's
    public static final EventRecordSerializer SUBSCRIBE_FEATURE_SERIALIZER = new EventRecordSerializer(UUID.fromString("9e244480-9a03-4372-95e8-e0e066e9e781"), 1, StringListIQ.class, (byte) 0);
    public static final EventRecordSerializer CANCEL_FEATURE_SERIALIZER = new EventRecordSerializer(UUID.fromString("6587dddb-6274-4cf3-8cb6-932944af0d61"), 1, StringListIQ.class, (byte) 0);
    public static final EventRecordSerializer FETCH_GROUP_SERIALIZER = new EventRecordSerializer(UUID.fromString("cea09fe7-ce41-4271-8ebb-1a35701170dd"), 1, StringListIQ.class, (byte) 0);
    public static final EventRecordSerializer AUTHENTICATE_SERIALIZER = new EventRecordSerializer(UUID.fromString("418bb825-f7a6-43f3-9796-4ab2470a4337"), 1, StringListIQ.class, (byte) 0);
    public static final EventRecordSerializer COMMIT_RESTORE_SERIALIZER = new EventRecordSerializer(UUID.fromString("6f1d2c8e-5b47-4a93-8e20-c4a7b9d13f65"), 1, StringListIQ.class, (byte) 0);
    public static final ValueCodec PUSH_TOKEN_SERIALIZER = new ValueCodec(UUID.fromString("5d0f3b1e-6a7c-4e52-9f0b-2c8d41e7a936"), 1, ClassNameRecord.class, (byte) 9);
    // our own id: the answer with the error code of a request
    public static final ValueCodec RESULT_SERIALIZER = new ValueCodec(UUID.fromString("f3a81c55-2e07-4b9d-8c61-5d94e2b7a03e"), 1, TypedRecord.class, (byte) 6);
    public static final BaseCodec COMMIT_RESULT_SERIALIZER = new BaseCodec(UUID.fromString("d2847b1c-93e5-4f0a-b6c8-1e5a7f3d9042"), 1, CommitResult.class, (byte) 4) {
        @Override
        public Object read(ActionDispatcher dispatcher, ProtocolHelper reader) {
            long requestId = reader.readLong();
            ErrorCode errorCode = ErrorCode.fromCode(reader.readInt());
            return new CommitResult(this, requestId, errorCode, reader.readInt());
        }
    };

    // our own id: the answer with the account's subscription (an account that holds none gets a result of ITEM_NOT_FOUND)
    public static final BaseCodec SUBSCRIPTION_SERIALIZER = new BaseCodec(UUID.fromString("2b9e6c41-7d05-4f3a-a8e2-5c1f0d7b9a63"), 1, EmptyDisplayNode.class, (byte) 4) {
        @Override
        public Object read(ActionDispatcher dispatcher, ProtocolHelper reader) {
            long requestId = reader.readLong();
            reader.readInt();
            return new EmptyDisplayNode(this, new BinaryPacketIQ(this, requestId), new Subscription2(reader.readInt(), reader.readInt(),
                    new ChangeInfo(reader.readString(), 0, 0, 0), reader.readString(), reader.readString(), reader.readLong(), reader.readLong(), reader.readLong()));
        }
    };

    /**
     * The server's answer to a restore's commit: its error, or the id of the commit.
     */
    public static final class CommitResult extends BinaryPacketIQ {
        public final ErrorCode errorCode;
        public final int commitId;

        public CommitResult(BaseCodec codec, long requestId, ErrorCode errorCode, int commitId) {
            super(codec, requestId);
            this.errorCode = errorCode;
            this.commitId = commitId;
        }
    }

    /**
     * Request id to the PendingRequest or BaseAction that gets its answer; guarded by itself.
     */
    public final HashMap<Long, Object> pendingRequests = new HashMap<>();
    public volatile boolean available;

    public ListController(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
        this.configuration = new AccountServiceConfiguration();
        this.dispatcher.register(GET_SUBSCRIPTION_SERIALIZER);
        this.dispatcher.register(DELETE_BACKUPS_SERIALIZER);
        this.dispatcher.register(LIST_SUBSCRIPTIONS_SCHEMA_ID);
        this.dispatcher.register(PUSH_TOKEN_SERIALIZER);
        this.dispatcher.register(GET_INVITATION_CODE_SERIALIZER);
        this.dispatcher.register(SUBSCRIBE_FEATURE_SERIALIZER);
        this.dispatcher.register(CANCEL_FEATURE_SERIALIZER);
        this.dispatcher.register(AUTHENTICATE_SERIALIZER);
        this.dispatcher.register(FETCH_GROUP_SERIALIZER);
        this.dispatcher.register(RESULT_SERIALIZER);
        this.dispatcher.register(COMMIT_RESTORE_SERIALIZER);
        this.dispatcher.register(COMMIT_RESULT_SERIALIZER);
        this.dispatcher.register(SUBSCRIPTION_SERIALIZER);
        transport.addHandler(SUBSCRIPTION_SERIALIZER, packet -> {
            recordRequestId(packet.requestId);
            complete(packet.requestId, ErrorCode.SUCCESS, ((EmptyDisplayNode) packet).value);
        });
        transport.addHandler(RESULT_SERIALIZER, packet -> handle((TypedRecord) packet));
        transport.addHandler(COMMIT_RESULT_SERIALIZER, packet -> {
            recordRequestId(packet.requestId);
            CommitResult result = (CommitResult) packet;
            complete(packet.requestId, result.errorCode, result.errorCode == ErrorCode.SUCCESS ? Integer.valueOf(result.commitId) : null);
        });
    }

    public long newRequestId() {
        return this.evroren.requestCounter.incrementAndGet();
    }

    public long allocateRequestId() {
        return newRequestId();
    }

    /**
     * Sends the request; when it can't go out, its waiting callback gets the error at once.
     */
    public void sendRequest(BinaryPacketIQ packet) {
        if (packet.type == GET_INVITATION_CODE_SERIALIZER) {
            getInvitationCode(packet.requestId, ((ClassNameRecord) packet).label);
            return;
        }
        ErrorCode errorCode = sendPacket(packet);
        if (errorCode != ErrorCode.SUCCESS) {
            complete(packet.requestId, errorCode, null);
        }
    }

    public void execute(RequestTask task) {
        sendRequest(task);
    }

    /**
     * The backups that BackupService wrote in the backup folder, each named by its id: their id,
     * file name and date.
     */
    public void fetchBackups(RequestResultCallback callback) {
        ArrayList<BackupInfo> backups = new ArrayList<>();
        File[] files = new File(this.evroren.application.getFilesDir(), "backups").listFiles();
        for (File file : files == null ? new File[0] : files) {
            backups.add(new BackupInfo(UUID.fromString(file.getName().replace(".backup", "")), file.getName(), file.lastModified()));
        }
        callback.onResult(ErrorCode.SUCCESS, backups);
    }

    public void fetchSubscription(RequestResultCallback callback) {
        request(callback, GET_SUBSCRIPTION_SERIALIZER, null);
    }

    public void sendTokenRequest(String token, RequestResultCallback callback) {
        request(callback, PUSH_TOKEN_SERIALIZER, token);
    }

    private void request(RequestResultCallback callback, BaseCodec codec, String token) {
        if (!this.available) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        long requestId = newRequestId();
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(requestId, new PendingRequest(null, callback));
        }
        sendRequest(token == null ? new BinaryPacketIQ(codec, requestId) : new ClassNameRecord(codec, requestId, token));
    }

    @Override
    public void onConnect() {
        super.onConnect();
        this.available = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.available = false;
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
        Object pending;
        synchronized (this.pendingRequests) {
            pending = this.pendingRequests.remove(requestId);
        }
        // Deleted backups are the files of the backup folder, which fetchBackups lists.
        if (errorCode == ErrorCode.SUCCESS && pending instanceof PendingRequest && ((PendingRequest) pending).kind == RequestKind.DELETE_BACKUPS_REQUEST) {
            FileUtils.deleteRecursively(new File(this.evroren.application.getFilesDir(), "backups"));
        }
        if (pending instanceof BaseAction) {
            ((BaseAction) pending).owner.onResult(errorCode, result);
        } else if (pending instanceof PendingRequest && ((PendingRequest) pending).data instanceof RequestResultCallback) {
            ((RequestResultCallback) ((PendingRequest) pending).data).onResult(errorCode, result);
        }
    }

    /**
     * The twincode that the invitation code names, asked of the server through the engine's
     * twincode service, then read: the waiting request gets it.
     */
    private void getInvitationCode(long requestId, String code) {
        TwincodeService twincodes = this.evroren.twincodeService;
        if (twincodes == null) {
            complete(requestId, ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        twincodes.invitationCode("invitation::get", code, (errorCode, twincodeId) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                complete(requestId, errorCode, null);
                return;
            }
            this.evroren.twincodeOutboundService.getTwincode(UUID.fromString((String) twincodeId), 0L,
                    (readError, twincode) -> complete(requestId, readError, twincode));
        });
    }
}
