package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * Holds at most one migration task at a time. The task is cancelled on pause and restarted on
 * resume.
 */
public final class MigrationService extends ActionHandler {
    public final Database databaseHolder;
    public File databaseFile;
    public ProfileHolder migrationTask;
    public UUID migrationId;
    /**
     * cleanupMigration deletes the first five entries, which must stay equal to this array's
     * length.
     */
    public static final String[] MIGRATION_FILES = {"migration-4.sqlcipher", "migration-3.sqlcipher", "migration.db", "migration-snapshot-4.sqlcipher", "migration-snapshot-4.sqlcipher.tmp"};

    public MigrationService(AndroidCore core, ServiceConfig serviceConfig) {
        super(core, serviceConfig);
        this.configuration = new ApiVersion212();
        ActionDispatcher codecContext = core.buffer;
        // These codecs are registered at construction, before any migration task can send or
        // receive.
        codecContext.register(ProfileHolder.twincodeCodec);
        codecContext.register(ProfileHolder.profileCodec);
        codecContext.register(ProfileHolder.accountCodec);
        codecContext.register(ProfileHolder.avatarCodec);
        codecContext.register(ProfileHolder.settingsCodec);
        codecContext.register(ProfileHolder.contactCodec);
        codecContext.register(ProfileHolder.groupCodec);
        codecContext.register(ProfileHolder.memberCodec);
        codecContext.register(ProfileHolder.pairCodec);
        codecContext.register(ProfileHolder.toggleCodec);
        codecContext.register(ProfileHolder.eventCodec);
        codecContext.register(ProfileHolder.resultCodec);
        this.databaseHolder = core.database;
    }

    @Override // unnamed.ActionHandler, unnamed.ServiceHandler
    public final void onStop() {
        super.onStop();
        if (this.migrationTask != null) {
            ProfileHolder profileHolder = this.migrationTask;
            synchronized (profileHolder.lock) {
                profileHolder.active = false;
                if (profileHolder.pendingTask != null) {
                    profileHolder.pendingTask.cancel(true);
                    profileHolder.pendingTask = null;
                }
            }
        }
    }

    @Override // unnamed.ActionHandler, unnamed.ServiceHandler
    public final void onConnect() {
        super.onConnect();
        ProfileHolder profileHolder = this.migrationTask;
        if (profileHolder != null) {
            boolean connected;
            synchronized (profileHolder.lock) {
                profileHolder.active = true;
                connected = profileHolder.session != null;
            }
            if (!connected) {
                profileHolder.restart();
            }
        }
    }

    @Override // unnamed.ActionHandler
    public final void onStart() {
        UUID uuidFromString = null;
        File file = ((AndroidCore) this.evroren).filesDir;
        this.databaseFile = new File(((SQLiteDatabase) this.databaseHolder.connection.target).getPath());
        File parentFile = this.databaseFile.getParentFile();
        if (file != null) {
            File migrationDir = new File(file, "Migration");
            if (migrationDir.exists()) {
                File migrationIdFile = new File(migrationDir, "migration-id");
                if (migrationIdFile.exists()) {
                    try (FileInputStream fileInputStream = new FileInputStream(migrationIdFile)) {
                        // Only the first 256 bytes of the id file are read.
                        byte[] content = new byte[256];
                        int read = fileInputStream.read(content);
                        uuidFromString = UuidUtil.parse(new String(content, 0, read, Utf8Utils.UTF8));
                        if (uuidFromString == null) {
                            cleanupMigration(file, parentFile);
                        }
                    } catch (Exception unused) {
                        uuidFromString = null;
                        cleanupMigration(file, parentFile);
                    }
                } else {
                    cleanupMigration(file, parentFile);
                }
            }
        }
        this.migrationId = uuidFromString;
    }

    /**
     * Removes the Migration directory and the staged database files, then clears both migration
     * configurations.
     */
    public final void cleanupMigration(File file, File databaseDir) {
        UuidUtil.deleteRecursive(new File(file, "Migration"));
        if (databaseDir != null) {
            for (int i = 0; i < 5; i++) {
                String fileName = MIGRATION_FILES[i];
                UuidUtil.deleteFile(new File(databaseDir, fileName));
            }
        }
        SecurePreferencesManager securePreferencesManager = ((AndroidCore) this.evroren).preferencesManager;
        AccountSecuredConfiguration migrationEvrorenConfiguration = securePreferencesManager.readSecuredValue("MigrationEvrorenSecuredConfiguration");
        AccountSecuredConfiguration migrationAccountConfiguration = securePreferencesManager.readSecuredValue("MigrationAccountServiceSecuredConfiguration");
        migrationEvrorenConfiguration.value = null;
        migrationAccountConfiguration.value = null;
        securePreferencesManager.writeSecuredValue(migrationEvrorenConfiguration);
        securePreferencesManager.writeSecuredValue(migrationAccountConfiguration);
        this.migrationId = null;
    }

    /**
     * Returns false when unconfigured, when a task exists for another id, or when it is already
     * terminating. With no task it still cleans up and returns true.
     */
    public final boolean terminateMigration(UUID uuid) {
        ProfileHolder profileHolder;
        if (this.configuration == null) {
            Log2.reportError("service is not configured");
            return false;
        }
        synchronized (this) {
            profileHolder = this.migrationTask;
            if (profileHolder != null) {
                if (!uuid.equals(profileHolder.profileId)) {
                    return false;
                }
                MigrationState migrationState = this.migrationTask.getState();
                if (migrationState == MigrationState.TERMINATE || migrationState == MigrationState.TERMINATED) {
                    return false;
                }
            }
            this.migrationTask = null;
            this.migrationId = null;
        }
        if (profileHolder != null) {
            // terminate runs outside the monitor, after the field has been cleared.
            profileHolder.terminate();
        }
        cleanupMigration(((AndroidCore) this.evroren).filesDir, this.databaseFile != null ? this.databaseFile.getParentFile() : null);
        return true;
    }

    /**
     * A step of the migration of that id failed: the migration, when it runs, ends.
     */
    public final void release(UUID migrationId) {
        if (migrationId != null && migrationTask != null) {
            terminateMigration(migrationId);
        }
    }

    /**
     * Everything up to the settings parse only reads state, so returning false leaves the current
     * account untouched. After that, the current account's configuration, databases,
     * conversations, settings and pictures are replaced in place.
     */
    public final boolean migrate(TwinmeApplicationImpl twinmeApplicationImpl, File file, ServiceConfigHolder serviceConfigHolder) {
        AndroidCore core = (AndroidCore) this.evroren;
        SecurePreferencesManager securePreferencesManager = core.preferencesManager;
        AccountSecuredConfiguration migrationEvrorenConfiguration = securePreferencesManager.readSecuredValue("MigrationEvrorenSecuredConfiguration");
        AccountSecuredConfiguration evrorenSecuredConfiguration = securePreferencesManager.readSecuredValue("EvrorenSecuredConfiguration");
        byte[] evrorenConfiguration = migrationEvrorenConfiguration.value;
        if (evrorenConfiguration != null) {
            AccountSecuredConfiguration migrationAccountConfiguration = securePreferencesManager.readSecuredValue("MigrationAccountServiceSecuredConfiguration");
            AccountSecuredConfiguration accountSecuredConfiguration = securePreferencesManager.readSecuredValue("AccountServiceSecuredConfiguration");
            byte[] accountConfiguration = migrationAccountConfiguration.value;
            if (accountConfiguration != null) {
                File databasePath = twinmeApplicationImpl.getDatabasePath("migration.db");
                File databasePath2 = twinmeApplicationImpl.getDatabasePath("migration-3.sqlcipher");
                File databasePath3 = twinmeApplicationImpl.getDatabasePath("migration-4.sqlcipher");
                if (!databasePath3.exists() && !databasePath2.exists() && !databasePath.exists()) {
                    return false;
                }
                File migrationDir = new File(file, "Migration");
                UUID uuid = ProfileHolder.MIGRATION_ID;
                File settingsFile = new File(migrationDir, "settings.iq");
                Map<UUID, String> map = null;
                try (FileInputStream fileInputStream = new FileInputStream(settingsFile)) {
                    // Only one read call is made. A short read leaves map null and the migration
                    // is refused.
                    int length = (int) settingsFile.length();
                    byte[] content = new byte[length];
                    if (fileInputStream.read(content) == length) {
                        ProtocolHelper protocolHelper = new ProtocolHelper(new ByteArrayInputStream(content));
                        UUID readUUID = protocolHelper.readUUID();
                        int readVarInt = protocolHelper.readVarInt();
                        // The header must be the migration id with version 1, or the settings are
                        // ignored.
                        if (ProfileHolder.MIGRATION_ID.equals(readUUID) && readVarInt == 1) {
                            long readLong = protocolHelper.readLong();
                            boolean readBoolean = protocolHelper.readBoolean();
                            HashMap settings = new HashMap();
                            // A count of zero yields an empty map, which is still non-null, so
                            // migration proceeds.
                            for (int count = protocolHelper.readVarInt(); count > 0; count--) {
                                settings.put(protocolHelper.readUUID(), protocolHelper.readString());
                            }
                            map = new MetadataEvent(ProfileHolder.settingsCodec, readLong, readBoolean, settings).attributes;
                        }
                    }
                } catch (Exception unused) {
                    map = null;
                }
                if (map == null) {
                    return false;
                }
                File oldConversationsDir = new File(file, "oldConversations");
                // Any leftover directory is removed so the conversations rename below can target
                // it.
                if (oldConversationsDir.exists()) {
                    UuidUtil.deleteRecursive(oldConversationsDir);
                }
                if (serviceConfigHolder != null && serviceConfigHolder.configured) {
                    // State 4 is saved before shutdown when the account service is not ready.
                    if (!serviceConfigHolder.evrorenImpl.accountService.isReady()) {
                        synchronized (serviceConfigHolder) {
                            AccountState accountState = serviceConfigHolder.accountState;
                            accountState.state = 4;
                            accountState.changed = true;
                            accountState.save(((AndroidCore) serviceConfigHolder.evrorenImpl).preferencesManager, serviceConfigHolder.configurationKey);
                        }
                    }
                    serviceConfigHolder.evrorenImpl.stop();
                }
                evrorenSecuredConfiguration.value = evrorenConfiguration;
                accountSecuredConfiguration.value = accountConfiguration;
                securePreferencesManager.writeSecuredValue(evrorenSecuredConfiguration);
                securePreferencesManager.writeSecuredValue(accountSecuredConfiguration);
                AndroidCore currentCore = (AndroidCore) this.evroren;
                currentCore.clearSessionData();
                // Current databases are deleted before the staged one is renamed into place.
                for (String databaseName : AndroidCore.DATABASE_NAMES) {
                    currentCore.context.deleteDatabase(databaseName);
                }
                // Only one staged database is moved, checked in the order 4, 3, then the plain
                // one.
                if (databasePath3.exists()) {
                    databasePath3.renameTo(twinmeApplicationImpl.getDatabasePath("evroren-4.cipher"));
                } else if (databasePath2.exists()) {
                    databasePath2.renameTo(twinmeApplicationImpl.getDatabasePath("evroren.cipher"));
                } else {
                    databasePath.renameTo(twinmeApplicationImpl.getDatabasePath("evroren.db"));
                }
                File conversationsDir = new File(file, "conversations");
                // If the current conversations cannot be moved aside, they are deleted instead.
                if (!conversationsDir.renameTo(oldConversationsDir)) {
                    UuidUtil.deleteRecursive(conversationsDir);
                }
                new File(migrationDir, "conversations").renameTo(conversationsDir);
                HashMap typedKeys = TypedKey.registry;
                HashMap stores = new HashMap();
                for (Map.Entry<UUID, String> entry : map.entrySet()) {
                    // Keys missing from the registry are skipped.
                    TypedKey typedKey = (TypedKey) typedKeys.get(entry.getKey());
                    if (typedKey != null) {
                        String storeName = typedKey.storeName;
                        Class valueType = typedKey.type;
                        String value = entry.getValue();
                        PreferencesFile preferenceStore2 = (PreferencesFile) stores.get(storeName);
                        if (preferenceStore2 == null) {
                            preferenceStore2 = securePreferencesManager.openPreferences(typedKey.storeName);
                            stores.put(storeName, preferenceStore2);
                        }
                        // Values are stored as strings and converted back to the key's declared type.
                        if (valueType == Boolean.class) {
                            // Only "true", "1", "false" and "0" are accepted; "yes", for example,
                            // writes nothing. Unparsable numbers below are skipped the same way.
                            if ("true".equals(value) || "1".equals(value)) {
                                preferenceStore2.getEditor().putBoolean(typedKey.keyName, true);
                            } else if ("false".equals(value) || "0".equals(value)) {
                                preferenceStore2.getEditor().putBoolean(typedKey.keyName, false);
                            }
                        } else if (valueType == Long.class) {
                            try {
                                long parseLong = Long.parseLong(value);
                                preferenceStore2.getEditor().putLong(typedKey.keyName, parseLong);
                            } catch (NumberFormatException unused) {
                            }
                        } else if (valueType == Integer.class) {
                            try {
                                // Argument order here is value, then key.
                                preferenceStore2.setInt(Integer.parseInt(value), typedKey.keyName);
                            } catch (NumberFormatException unused) {
                            }
                        } else if (valueType == Float.class) {
                            try {
                                float parseFloat = Float.parseFloat(value);
                                preferenceStore2.getEditor().putFloat(typedKey.keyName, parseFloat);
                            } catch (NumberFormatException unused) {
                            }
                        } else {
                            preferenceStore2.getEditor().putString(typedKey.keyName, value);
                        }
                    }
                }
                // Each store is applied once, after all of its values are written.
                Iterator iterator = stores.values().iterator();
                while (iterator.hasNext()) {
                    ((PreferencesFile) iterator.next()).apply();
                }
                File picturesDir = new File(file, "pictures");
                if (picturesDir.exists()) {
                    UuidUtil.deleteRecursive(picturesDir);
                }
                File migratedPicturesDir = new File(migrationDir, "pictures");
                if (migratedPicturesDir.exists()) {
                    migratedPicturesDir.renameTo(picturesDir);
                }
                UuidUtil.deleteFile(new File(file, "migration-done"));
                // The migration configurations are cleared only after every file has been moved.
                migrationEvrorenConfiguration.value = null;
                migrationAccountConfiguration.value = null;
                securePreferencesManager.writeSecuredValue(migrationEvrorenConfiguration);
                securePreferencesManager.writeSecuredValue(migrationAccountConfiguration);
                if (oldConversationsDir.exists()) {
                    UuidUtil.deleteRecursive(oldConversationsDir);
                }
                UuidUtil.deleteRecursive(migrationDir);
                this.migrationId = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Needs an authorized account on the given connection and a non-null accountId, otherwise
     * NOT_AUTHORIZED is sent. A second start with the same id reuses the task; a different id gets
     * BUSY.
     */
    public final void startMigration(UUID peerConnectionId, UUID newMigrationId, UUID accountId, UUID deviceId) {
        ProfileHolder profileHolder;
        if (this.configuration == null) {
            Log2.reportError("service is not configured");
            return;
        }
        ConnectionNotifier connectionNotifier = this.evroren.notifier;
        PeerConnectionHolder peerConnectionHolder = connectionNotifier.peerConnections.get(peerConnectionId);
        Account account = peerConnectionHolder != null ? peerConnectionHolder.account : null;
        AbstractEvrorenImpl abstractEvrorenImpl = this.evroren;
        File file = ((AndroidCore) abstractEvrorenImpl).filesDir;
        if (account == null || !account.authorized || accountId == null) {
            connectionNotifier.sendErrorCode(peerConnectionId, ResultCode.NOT_AUTHORIZED);
            return;
        }
        String fileName = abstractEvrorenImpl.fileCache.getFileName(accountId, deviceId);
        synchronized (this) {
            profileHolder = this.migrationTask;
            if (profileHolder == null) {
                profileHolder = new ProfileHolder(this.evroren, this, this.databaseHolder, newMigrationId, fileName, file);
                this.migrationTask = profileHolder;
                this.migrationId = newMigrationId;
            } else if (!newMigrationId.equals(this.migrationTask.profileId)) {
                profileHolder = null;
            }
        }
        if (profileHolder == null) {
            connectionNotifier.sendErrorCode(peerConnectionId, ResultCode.BUSY);
        } else {
            // begin runs outside the monitor.
            profileHolder.begin(peerConnectionId);
        }
    }

    /**
     * Tells the observers that listen for errors that the request failed.
     */
    public void onError(long requestId, ErrorCode errorCode, String errorParameter) {
        for (Object observer : observers) {
            if (observer instanceof EventListener2) {
                ((EventListener2) observer).onError(requestId, errorCode, errorParameter);
            }
        }
    }

    /**
     * Without a task the error is ITEM_NOT_FOUND. Disabling terminates the task first, but the
     * toggle is still sent while a session exists; without a session the error is
     * EVROREN_OFFLINE.
     */
    public final void updateItem(long requestId, boolean enabled, boolean value) {
        if (this.configuration == null) {
            Log2.reportError("service is not configured");
            return;
        }
        ProfileHolder profileHolder = this.migrationTask;
        if (profileHolder == null) {
            onError(requestId, ErrorCode.ITEM_NOT_FOUND, null);
            return;
        }
        if (!enabled) {
            profileHolder.terminate();
        }
        if (profileHolder.session != null) {
            profileHolder.sendRequest(6, new PairToggleEvent(ProfileHolder.toggleCodec, requestId, enabled, value));
        } else {
            onError(requestId, ErrorCode.EVROREN_OFFLINE, null);
        }
    }

    /**
     * Ready once the service is configured and on.
     */
    public final boolean isReady() {
        return this.configuration != null && this.serviceOn;
    }

    /**
     * An account whose secured configuration holds its secret is configured.
     */
    public final boolean isConfigured(AccountSecuredConfiguration configuration) {
        return configuration != null && configuration.value != null && configuration.value.length > 0;
    }

    /**
     * After a restore the service reads its state again from the files of the restored account.
     */
    public final void reloadConfiguration() {
        onStart();
    }

    /**
     * Drops the session; the service sends again on a new one once the core tells it the
     * connection is up.
     */
    public final void resetConnection() {
        onStop();
    }

    /**
     * Asks the account service for a plan bought in a store: the server checks the store's receipt
     * before it grants the plan, and the callback hears the answer.
     */
    public final void subscribeFeature(int planId, String storeId, String receiptToken, String transactionId, RequestResultCallback callback) {
        sendFeatureRequest(ListController.SUBSCRIBE_FEATURE_SERIALIZER, java.util.Arrays.asList(Integer.toString(planId), storeId, receiptToken, transactionId), callback);
    }

    /**
     * Asks the account service for the group that an invitation code of the given creation time,
     * expiry and state stands for; the callback hears its peer.
     */
    public final void fetchGroup(GroupInfo group, RequestResultCallback callback) {
        sendFeatureRequest(ListController.FETCH_GROUP_SERIALIZER, java.util.Arrays.asList(Long.toString(group.creationTime),
                Integer.toString(group.expiry == null ? 0 : group.expiry.hours), Integer.toString(group.getState())), callback);
    }

    /**
     * Asks the account service to end the plan bought with the given receipt.
     */
    public final void cancelFeature(String receiptToken, RequestResultCallback callback) {
        sendFeatureRequest(ListController.CANCEL_FEATURE_SERIALIZER, java.util.Collections.singletonList(receiptToken), callback);
    }

    /**
     * Proves to the account service that we hold the restored account, whose credentials (user NUL
     * secret) the backup carried: the account's name, the SHA-256 of the key derived from the
     * backup's password, and their HMAC-SHA256 under the account's secret, which the server knows
     * and checks; neither the secret nor the key is sent.
     */
    @Override
    public void authenticate(AccountSecuredConfiguration configuration, byte[] authKey, RequestResultCallback callback) {
        sendProof(ListController.AUTHENTICATE_SERIALIZER, configuration, authKey, callback);
    }

    /**
     * Asks the account service to commit the restore of the account, with the same proof as its
     * authentication; the callback hears the commit's id.
     */
    public void commitRestore(AccountSecuredConfiguration configuration, byte[] authKey, RequestResultCallback callback) {
        sendProof(ListController.COMMIT_RESTORE_SERIALIZER, configuration, authKey, callback);
    }

    private void sendProof(BaseCodec codec, AccountSecuredConfiguration configuration, byte[] authKey, RequestResultCallback callback) {
        String credentials = configuration == null || configuration.value == null ? "" : new String(configuration.value, java.nio.charset.StandardCharsets.UTF_8);
        int separator = credentials.indexOf('\u0000');
        if (separator <= 0 || authKey == null || authKey.length == 0) {
            callback.onResult(ErrorCode.BAD_REQUEST, null);
            return;
        }
        byte[] digest;
        byte[] proof;
        try {
            digest = java.security.MessageDigest.getInstance("SHA-256").digest(authKey);
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(credentials.substring(separator + 1).getBytes(java.nio.charset.StandardCharsets.UTF_8), "HmacSHA256"));
            proof = mac.doFinal(digest);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException exception) {
            callback.onResult(ErrorCode.LIBRARY_ERROR, null);
            return;
        }
        sendFeatureRequest(codec, java.util.Arrays.asList(credentials.substring(0, separator),
                android.util.Base64.encodeToString(digest, android.util.Base64.NO_WRAP), android.util.Base64.encodeToString(proof, android.util.Base64.NO_WRAP)), callback);
    }

    private void sendFeatureRequest(BaseCodec codec, java.util.List<String> values, RequestResultCallback callback) {
        ListController accountService = this.evroren.listController;
        if (accountService == null || !accountService.available) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        long requestId = accountService.newRequestId();
        // Registered before the request goes out, so a fast answer finds it.
        synchronized (accountService.pendingRequests) {
            accountService.pendingRequests.put(requestId, new PendingRequest(null, callback));
        }
        accountService.sendRequest(new StringListIQ(codec, requestId, values));
    }
}
