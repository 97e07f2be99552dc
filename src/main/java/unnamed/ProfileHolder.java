package unnamed;

import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import net.sqlcipher.database.SQLiteDatabase;

import org.evroren.twinme.ui.SplashScreenActivity;
import org.webrtc.DataChannel;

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
    public static final RecordCodec2 accountCodec = new RecordCodec2(UUID.fromString("51cdbcef-f909-4b16-b9c2-587e264cf01e"), 1, KeyEvent2.class, (byte) 18);
    public static final RecordCodec2 avatarCodec = new RecordCodec2(UUID.fromString("aa8cf6f4-337c-4921-b6ed-490c2ca3c47e"), 1, ImageUploadEvent.class, (byte) 2);
    public static final RecordCodec2 contactCodec = new RecordCodec2(UUID.fromString("6ee69124-b8f3-43d2-8fa1-be0d6001d9c6"), 1, UuidNamedRecord.class, (byte) 13);
    public static final RecordCodec2 groupCodec = new RecordCodec2(UUID.fromString("7df535cd-0ec4-427e-80a2-b9e24c19c367"), 1, GroupEvent.class, (byte) 25);
    public static final RecordCodec2 memberCodec = new RecordCodec2(UUID.fromString("7ac28736-b3f8-4366-97ff-b3f1d8c12b72"), 1, GroupEvent.class, (byte) 25);
    public static final RecordCodec2 pairCodec = new RecordCodec2(UUID.fromString("0b63a969-660b-4500-b35c-af611c6e9df4"), 1, SharedKeyEvent.class, (byte) 5);
    public static final RecordCodec2 toggleCodec = new RecordCodec2(UUID.fromString("a1591772-f94c-4689-801e-190a4226ac76"), 1, PairToggleEvent.class, (byte) 28);
    public static final RecordCodec2 eventCodec = new RecordCodec2(UUID.fromString("23029e2d-9cd5-4072-9c45-67183bda5a32"), 1, TimestampedNotice.class, (byte) 3);
    public static final RecordCodec2 resultCodec = new RecordCodec2(UUID.fromString("51cb93ba-9dfe-4368-bcac-1bc300607ccc"), 1, ReceiptEvent.class, (byte) 19);

    /** The secured configurations of the account; the receiving side stages each under "Migration" and its name. */
    private static final String[] CONFIGURATIONS = {"EvrorenSecuredConfiguration", "AccountServiceSecuredConfiguration"};
    /** The notices that close the sending side's steps: the query, the files sent, the account sent. */
    private static final long QUERY = 1L;
    private static final long FILES_SENT = 2L;
    private static final long ACCOUNT_SENT = 3L;
    private static final int CHUNK_SIZE = 64 * 1024;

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
    /** The session's data channel once it is open: the records go out on it. */
    public DataChannel channel;
    /** Hears each step that the migration reaches. */
    public Consumer<AccountMigration.State> observer;
    /** On the receiving side, where each file that the other device lists is written. */
    private final HashMap<UUID, File> files = new HashMap<>();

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
     * The session's channel is open: the sending side asks the other device to take the account.
     */
    public void open(DataChannel channel, boolean receiving, Consumer<AccountMigration.State> observer) {
        this.channel = channel;
        this.observer = observer;
        if (!receiving) {
            observer.accept(AccountMigration.State.QUERY_STATS);
            sendRequest(0, new TimestampedNotice(eventCodec, QUERY, System.currentTimeMillis()));
        }
    }

    /**
     * Sends a record of the migration (of the given kind) on the session, after the binary mark;
     * its sender hears of a failure.
     */
    public void sendRequest(int kind, BinaryPacketIQ packet) {
        ErrorCode errorCode = ErrorCode.EVROREN_OFFLINE;
        try {
            byte[] data = packet.serialize(service.dispatcher);
            ByteBuffer buffer = ByteBuffer.allocate(data.length + 1);
            buffer.put(PacketHeader.BINARY).put(data).flip();
            if (channel != null && channel.send(new DataChannel.Buffer(buffer, true))) {
                errorCode = ErrorCode.SUCCESS;
            }
        } catch (CodecException exception) {
            errorCode = ErrorCode.LIBRARY_ERROR;
        }
        if (errorCode != ErrorCode.SUCCESS) {
            service.onError(packet.requestId, errorCode, null);
        }
    }

    /**
     * A record of the other device on the session, past its binary mark: its schema picks its
     * codec. A record that can't be read or written ends the migration.
     */
    public void onPacket(byte[] packet) {
        ProtocolHelper reader = new ProtocolHelper(new ByteArrayInputStream(packet, 1, packet.length - 1));
        try {
            UUID schemaId = reader.readUUID();
            BaseCodec codec = service.dispatcher.findByIdentifier(reader.readVarInt(), schemaId);
            if (codec != null) {
                onRecord(codec.read(service.dispatcher, reader));
            }
        } catch (IOException | CodecException | RuntimeException exception) {
            Log.e("ProfileHolder", "migration record not handled", exception);
            service.release(profileId);
        }
    }

    private void onRecord(Object record) throws IOException, CodecException {
        File migrationDir = new File(filesDir, "Migration");
        SecurePreferencesManager preferences = ((AndroidCore) evroren).preferencesManager;
        if (record instanceof TimestampedNotice) {
            // The sending side closes a step: the records before it are written, it is answered.
            long step = ((TimestampedNotice) record).requestId;
            if (step == QUERY) {
                migrationDir.mkdirs();
                try (FileOutputStream output = new FileOutputStream(new File(migrationDir, "migration-id"))) {
                    output.write(profileId.toString().getBytes(Utf8Utils.UTF8));
                }
            }
            observer.accept(step == QUERY ? AccountMigration.State.WAIT_FILES : step == FILES_SENT ? AccountMigration.State.WAIT_ACCOUNT : AccountMigration.State.TERMINATE);
            sendRequest(0, new ReceiptEvent(resultCodec, (BinaryPacketIQ) record, System.currentTimeMillis()));
            // The receiving side finishes: the staged account is swapped in, and the application
            // starts again on it, as after a restore.
            AndroidCore core = (AndroidCore) evroren;
            if (step == ACCOUNT_SENT && service.migrate(core.context, filesDir, null)) {
                core.stop();
                observer.accept(AccountMigration.State.TERMINATED);
                core.context.startActivity(new Intent(core.context, SplashScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                core.context.restart();
            }
        } else if (record instanceof ReceiptEvent) {
            // The receiving side answered a step: the next one starts.
            long step = ((ReceiptEvent) record).requestId;
            if (step == ACCOUNT_SENT) {
                observer.accept(AccountMigration.State.TERMINATE);
                terminate();
                return;
            }
            synchronized (lock) {
                pendingTask = evroren.executor.submit(step == QUERY ? this::sendFiles : this::sendAccount);
            }
        } else if (record instanceof UuidNamedRecord) {
            // A file listed: the database goes where migrate() takes the staged one, the others
            // under the Migration directory.
            String name = ((UuidNamedRecord) record).name;
            File file = name.equals(MigrationService.MIGRATION_FILES[0]) ? new File(databaseFile().getParentFile(), name) : new File(migrationDir, name);
            if (!name.equals(MigrationService.MIGRATION_FILES[0]) && !file.getCanonicalPath().startsWith(migrationDir.getCanonicalPath() + File.separator)) {
                throw new IOException("file " + name + " is not under the migration directory");
            }
            file.getParentFile().mkdirs();
            file.delete();
            files.put(((UuidNamedRecord) record).uuid, file);
        } else if (record instanceof ImageUploadEvent) {
            ImageUploadEvent chunk = (ImageUploadEvent) record;
            try (RandomAccessFile output = new RandomAccessFile(files.get(chunk.ownerId), "rw")) {
                output.seek(chunk.offset);
                output.write(chunk.data, 0, chunk.length);
            }
        } else if (record instanceof MetadataEvent) {
            try (FileOutputStream output = new FileOutputStream(new File(migrationDir, "settings.iq"))) {
                output.write(((MetadataEvent) record).serialize(service.dispatcher));
            }
        } else if (record instanceof KeyEvent2) {
            String name = ((KeyEvent2) record).content.toText();
            if (Arrays.asList(CONFIGURATIONS).contains(name)) {
                preferences.writeSecuredValue(new AccountSecuredConfiguration("Migration" + name, ((KeyEvent2) record).data));
            }
        }
    }

    /**
     * The sending side's files: the conversations' and pictures' files, the settings, then the
     * database; a notice closes them.
     */
    private void sendFiles() {
        observer.accept(AccountMigration.State.LIST_FILES);
        ArrayList<String> names = new ArrayList<>();
        listFiles(new File(filesDir, "conversations"), "conversations", names);
        listFiles(new File(filesDir, "pictures"), "pictures", names);
        observer.accept(AccountMigration.State.SEND_FILES);
        for (String name : names) {
            sendFile(name, new File(filesDir, name));
        }
        observer.accept(AccountMigration.State.SEND_SETTINGS);
        HashMap<UUID, String> settings = new HashMap<>();
        SecurePreferencesManager preferences = ((AndroidCore) evroren).preferencesManager;
        synchronized (TypedKey.registry) {
            for (TypedKey key : TypedKey.registry.values()) {
                String value = preferences.openPreferences(key.storeName).readValueAsString(key, null);
                if (value != null) {
                    settings.put(key.id, value);
                }
            }
        }
        sendRequest(0, new MetadataEvent(settingsCodec, 0L, true, settings));
        observer.accept(AccountMigration.State.SEND_DATABASE);
        sendFile(MigrationService.MIGRATION_FILES[0], databaseFile());
        observer.accept(AccountMigration.State.WAIT_FILES);
        sendRequest(0, new TimestampedNotice(eventCodec, FILES_SENT, System.currentTimeMillis()));
    }

    private File databaseFile() {
        return new File(((SQLiteDatabase) database.connection.target).getPath());
    }

    private static void listFiles(File dir, String path, ArrayList<String> names) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    listFiles(child, path + "/" + child.getName(), names);
                } else {
                    names.add(path + "/" + child.getName());
                }
            }
        }
    }

    /**
     * A file under its name, then its content in chunks.
     */
    private void sendFile(String name, File file) {
        UUID fileId = UUID.randomUUID();
        sendRequest(0, new UuidNamedRecord(contactCodec, 0L, name, fileId, ResultCode.SUCCESS));
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[CHUNK_SIZE];
            long offset = 0L;
            for (int read = input.read(buffer); read > 0; read = input.read(buffer)) {
                sendRequest(0, new ImageUploadEvent(avatarCodec, 0L, fileId, 1, buffer, offset, read, file.lastModified()));
                offset += read;
            }
        } catch (IOException exception) {
            Log.e("ProfileHolder", "file " + name + " not sent", exception);
            service.release(profileId);
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * The sending side's account: its secured configurations (empty when it has none); a notice
     * closes them.
     */
    private void sendAccount() {
        observer.accept(AccountMigration.State.SEND_ACCOUNT);
        SecurePreferencesManager preferences = ((AndroidCore) evroren).preferencesManager;
        for (String name : CONFIGURATIONS) {
            byte[] value = preferences.readSecuredValue(name).value;
            sendRequest(0, new KeyEvent2(accountCodec, 0L, MIGRATION_ID, BinaryOrText.fromString(name), value == null ? new byte[0] : value, 0));
        }
        observer.accept(AccountMigration.State.WAIT_ACCOUNT);
        sendRequest(0, new TimestampedNotice(eventCodec, ACCOUNT_SENT, System.currentTimeMillis()));
    }
}
