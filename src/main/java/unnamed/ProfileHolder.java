package unnamed;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Future;

/**
 * One account migration with a peer device: the records it sends and receives, the peer
 * connection of its session, and its state. Fields marked so are guarded by lock.
 */
public final class ProfileHolder {
    /**
     * The migration's own schema (our own server's value): the settings file starts with it and
     * version 1. The other codecs' ids are ours too; each codec takes the record layout that its
     * name carries.
     */
    public static final UUID MIGRATION_ID = UUID.fromString("f5ad5ad0-d9f9-41a0-9cb2-d534cdae5f9b");
    public static final RecordCodec2 settingsCodec = new RecordCodec2(MIGRATION_ID, 1, MetadataEvent.class, (byte) 16);
    public static final RecordCodec2 twincodeCodec = new RecordCodec2(UUID.fromString("c60914cf-80cb-4648-88ff-6667cb502c80"), 1, SessionEvent.class, (byte) 8);
    public static final RecordCodec2 profileCodec = new RecordCodec2(UUID.fromString("0b83c9d4-429c-445e-90f2-7bfa7f1ab27f"), 1, ProfileEvent.class, (byte) 22);
    public static final RecordCodec2 accountCodec = new RecordCodec2(UUID.fromString("51cdbcef-f909-4b16-b9c2-587e264cf01e"), 1, EmptyLabelledEntry.class, (byte) 17);
    public static final RecordCodec2 avatarCodec = new RecordCodec2(UUID.fromString("aa8cf6f4-337c-4921-b6ed-490c2ca3c47e"), 1, ImageUploadEvent.class, (byte) 2);
    public static final RecordCodec2 contactCodec = new RecordCodec2(UUID.fromString("6ee69124-b8f3-43d2-8fa1-be0d6001d9c6"), 1, UuidNamedRecord.class, (byte) 13);
    public static final RecordCodec2 groupCodec = new RecordCodec2(UUID.fromString("7df535cd-0ec4-427e-80a2-b9e24c19c367"), 1, GroupEvent.class, (byte) 25);
    public static final RecordCodec2 memberCodec = new RecordCodec2(UUID.fromString("7ac28736-b3f8-4366-97ff-b3f1d8c12b72"), 1, GroupEvent.class, (byte) 25);
    public static final RecordCodec2 pairCodec = new RecordCodec2(UUID.fromString("0b63a969-660b-4500-b35c-af611c6e9df4"), 1, SharedKeyEvent.class, (byte) 5);
    public static final RecordCodec2 toggleCodec = new RecordCodec2(UUID.fromString("a1591772-f94c-4689-801e-190a4226ac76"), 1, PairToggleEvent.class, (byte) 28);
    public static final RecordCodec2 eventCodec = new RecordCodec2(UUID.fromString("23029e2d-9cd5-4072-9c45-67183bda5a32"), 1, TimestampedNotice.class, (byte) 3);
    public static final RecordCodec2 resultCodec = new RecordCodec2(UUID.fromString("51cb93ba-9dfe-4368-bcac-1bc300607ccc"), 1, ReceiptEvent.class, (byte) 19);

    public final Object lock = new Object();
    public final AbstractEvrorenImpl evroren;
    public final MigrationService service;
    public final Database database;
    public final String fileName;
    public final File filesDir;
    /** Guarded: the migration's id, which the peer may give again. */
    public UUID profileId;
    /** Guarded: whether the engine runs, so that the session may be taken up again. */
    public boolean active = true;
    /** Guarded: the work in progress, cancelled when the engine stops. */
    public Future<?> pendingTask;
    /** Guarded: the peer connection of the running session, null while there is none. */
    public UUID session;
    private UUID peerConnectionId;
    private MigrationState state;

    public ProfileHolder(AbstractEvrorenImpl evroren, MigrationService service, Database database, UUID profileId, String fileName, File filesDir) {
        this.evroren = evroren;
        this.service = service;
        this.database = database;
        this.profileId = profileId;
        this.fileName = fileName;
        this.filesDir = filesDir;
    }

    /**
     * Null while the migration runs.
     */
    public MigrationState getState() {
        synchronized (lock) {
            return state;
        }
    }

    /**
     * Starts the session with the peer on the given connection.
     */
    public void begin(UUID peerConnectionId) {
        synchronized (lock) {
            this.peerConnectionId = peerConnectionId;
            if (state == null && active) {
                session = peerConnectionId;
            }
        }
    }

    /**
     * Takes the session up again with the last peer, after the engine reconnected.
     */
    public void restart() {
        synchronized (lock) {
            if (state == null && active && session == null) {
                session = peerConnectionId;
            }
        }
    }

    /**
     * Ends the session; the work in progress is cancelled.
     */
    public void terminate() {
        synchronized (lock) {
            if (state != null) {
                return;
            }
            state = MigrationState.TERMINATE;
            if (pendingTask != null) {
                pendingTask.cancel(true);
                pendingTask = null;
            }
            session = null;
            state = MigrationState.TERMINATED;
        }
    }

    /**
     * Sends a record of the migration (of the given kind); its sender hears of a failure.
     */
    public void sendRequest(int kind, BinaryPacketIQ packet) {
        ErrorCode errorCode = service.sendPacket(packet);
        if (errorCode != ErrorCode.SUCCESS) {
            service.onError(packet.requestId, errorCode, null);
        }
    }
}
