/*
 * Holds the engine's shared state and drives its lifecycle: the connection, the service objects,
 * the list of action handlers, and the database context with its migrations. start runs prepare,
 * copies the server URL from settings and starts each enabled handler. connect tells handlers and
 * conversations the link is up, marks peers initialized and arms the alarm manager. stop stops the
 * handlers and then refreshes them. Each lifecycle loop walks services in list order and skips
 * disabled handlers. The initialized flag is guarded by lock, and errors go to the management
 * service in eventListener, or nowhere when it is null.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.ixnonor.ErrorCategory;
import org.evroren.evroren.util.LogSink;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.evroren.NotificationService;
import org.evroren.evroren.TwincodeService;

/**
 * Subclasses supply prepare, handleError, initialize and isSupported. initializeSecureConfig and
 * migrateDatabase cast this to AndroidCore, so in practice the concrete engine must be one.
 */
public abstract class AbstractEvrorenImpl {
    public static volatile boolean logEnabled;

    public final TwinmeApplicationImpl application;
    public final ExecutorService executor;
    public final DatabaseConnection dbContext;
    public final ErrorHandler errorReporter = new ErrorHandler() { };
    public final AtomicLong requestCounter = new AtomicLong(0L);
    /**
     * Guards only the initialized flag: isReady and markInitialized both synchronize on it.
     */
    public final Object lock = new Object();

    /**
     * Not volatile, so getStatus and isConnected copy it into a local first; the null check and
     * the later calls then see the same object.
     */
    public ServiceConfig connection;
    public PlatformInfo platformInfo;
    public volatile CryptoServiceImpl messageService;
    public volatile TwincodeService twincodeService;
    public volatile CallManager configService;
    public volatile CryptoService storage;
    public volatile CryptoService cryptoService;
    public volatile SignalingService contactService;
    public volatile ConnectionNotifier notifier = new ConnectionNotifier();
    public volatile RequestScheduler dispatcher;
    public volatile DatabaseService databaseService;
    public volatile TwincodeOutboundService twincodeOutboundService;
    public volatile TwincodeInboundService twincodeInboundService;
    public volatile CertificateService certificateService;
    public volatile ImageServiceImpl imageService;
    public volatile ConversationServiceImpl conversationService;
    public volatile NotificationCountRepository repository;
    public volatile ConversationServiceImpl keyStore;
    public volatile RepositoryService repositoryService;
    public volatile MigrationService accountService;
    public volatile EvrorenSettings settings;
    public volatile ManagementService eventListener;
    public volatile ManagementService managementService;
    public volatile TwincodeInboundService inboundService;
    public volatile TwincodeOutboundService outboundService;
    public volatile ListController listController;
    /**
     * Set to true only after every enabled handler has run onStart, and back to false by stop
     * before the refresh pass.
     */
    public volatile boolean started;
    /**
     * Read and written under lock, through isReady and markInitialized.
     */
    public boolean initialized = false;
    public volatile ConnectivityState activeSession;
    public final ConfigurationBuffer jobQueue = new ConfigurationBuffer();
    /**
     * Set to true when migrateDatabase starts, before any table is touched.
     */
    public boolean databaseMigrating = false;
    public volatile String serverUrl;
    /**
     * May be null, in which case connect skips the peer step.
     */
    public SerializerRegistry[] peers;
    /**
     * Set by initializeSecureConfig before it calls stop, so handlers already see it as true while
     * they run onStop.
     */
    public boolean stopped = false;
    /**
     * The handlers every lifecycle method walks, in list order; a handler with enabled false is
     * skipped by all of them.
     */
    public final ArrayList<ActionHandler> services = new ArrayList<>();
    public long lastUpdateTime = 0L;
    public long lastSyncTime = 0L;
    public final ActionDispatcher buffer = new ActionDispatcher((byte) 10);

    /**
     * Builds the database context, build info, proxy manager, event hub and connectivity state.
     * The service fields not initialized at their declaration start out null, so each use here
     * checks for null or requires the field to be set first.
     */
    public AbstractEvrorenImpl(TwinmeApplicationImpl application, ExecutorService executor) {
        this.application = application;
        this.executor = executor;
        this.dbContext = new DatabaseConnection();
        this.buildInfo = new BuildInfo(application);
        this.proxyManager = new ProxyManager(application);
        this.events = new EngineEvents(executor);
        this.activeSession = new ConnectivityState(application);
    }

    /**
     * Does nothing without eventListener. The error decides on its own whether it is fatal, and no
     * throwable is passed on.
     */
    public final void dispatchEvent(CodedError error, ValueEncoder2 codec) {
        if (this.eventListener == null) {
            return;
        }
        this.eventListener.reportError(error, codec, error.isFatal(), null);
    }

    /**
     * Conversations are told to go offline first, even when no connection is open. The connection
     * is then closed only if isConnected holds, and any exception from close is swallowed, so this
     * call never fails on a broken link.
     */
    public final void closeConnection() {
        if (this.conversationService != null) {
            this.conversationService.onOffline();
        }
        if (this.isConnected()) {
            try {
                this.connection.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Passes 0L as the first argument together with the code and message; does nothing without
     * eventListener.
     */
    public final void reportErrorCode(ErrorCode errorCode, String errorMessage) {
        if (this.eventListener != null) {
            this.eventListener.reportErrorCode(0L, errorCode, errorMessage);
        }
    }

    /**
     * Unlike dispatchEvent, this always reports the error as non-fatal and hands the throwable to
     * the listener.
     */
    public final void dispatchFailure(CodedError errorCode, Throwable exception, ValueEncoder2 response) {
        if (this.eventListener == null) {
            return;
        }
        this.eventListener.reportError(errorCode, response, false, exception);
    }

    /**
     * Returns 2 when no connection exists. A connection state other than 2 is returned unchanged.
     * When the state is 2, the connectivity state gives 1 if the session is not connected; missing
     * connection info, or info whose state is at most 4, gives 3; otherwise the result is 2.
     * Example: state 2, session connected, info state 4 gives 3, and info state 5 gives 2.
     */
    public final int getStatus() {
        ServiceConfig connection = this.connection;
        if (connection != null) {
            int status = connection.getState();
            if (status != 2) {
                return status;
            }
            ConnectivityState activeSession = this.activeSession;
            if (activeSession != null) {
                // Refreshed before connected is read, so the answer reflects the current network
                // rather than the last one seen.
                activeSession.update();
                if (!activeSession.connected) {
                    return 1;
                }
            }
            ConnectionInfo socket = connection.getConnectionInfo(false);
            if (socket == null || socket.state <= 4L) {
                return 3;
            }
        }
        return 2;
    }

    /**
     * Fills a LoadState with the installer package in tertiary, the package name in secondary, the
     * version name in primary and the version code as text in resource. Returns null when the
     * package manager cannot find this app's own package.
     */
    public LoadState getApplicationInfo() {
        Context context = this.application;
        LoadState appInfo = new LoadState((byte) 21, false);
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // The package manager returns null when no installer is recorded; that case is stored
            // as an empty string.
            appInfo.tertiary = installer == null ? "" : installer;
            appInfo.secondary = pInfo.packageName;
            appInfo.primary = pInfo.versionName;
            // getLongVersionCode exists only from Android P on; older systems fall back to the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appInfo.resource = String.valueOf(pInfo.getLongVersionCode());
            } else {
                appInfo.resource = String.valueOf(pInfo.versionCode);
            }
            return appInfo;
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e("AndroidEvrorenImpl", "getPackageInfo exception=" + exception);
            return null;
        }
    }

    /**
     * platformInfo must already be set, or this throws. The version is appended with no separator,
     * so a version of 13 gives "android13".
     */
    public String getPlatformName() {
        return "android" + this.platformInfo.version;
    }

    /**
     * Builds one ServiceStats per enabled handler, keyed by the name at its service id in
     * ActionHandler.NAMES, holding the response, request, event and error counts. Two enabled
     * handlers with the same name leave only the later one in the map.
     */
    public final HashMap getServiceStats() {
        HashMap statsMap = new HashMap<>();
        ArrayList services = this.services;
        int serviceCount = services.size();
        for (int i = 0; i < serviceCount; i++) {
            ActionHandler service = (ActionHandler) services.get(i);
            if (service.enabled) {
                String serviceName = ActionHandler.NAMES[service.configuration.serviceId];
                ServiceStats stats = new ServiceStats();
                stats.responseCount = service.responseCount.get();
                stats.requestCount = service.requestCount.get();
                stats.eventCount = service.eventCount.get();
                stats.errorCount = service.errorCount.get();
                service.pendingCount.get();
                service.timeoutCount.get();
                service.retryCount.get();
                statsMap.put(serviceName, stats);
            }
        }
        return statsMap;
    }

    /**
     * Requires this object to be an AndroidCore, otherwise the cast throws. Clears the secured
     * configuration data, resets the crypto helper, empties every registered preferences file,
     * deletes the cache directory and finally stops.
     */
    public final void initializeSecureConfig() {
        AndroidCore core = (AndroidCore) this;

        SecurePreferencesManager securePreferencesManager = core.preferencesManager;

        AccountSecuredConfiguration configuration = securePreferencesManager.readSecuredValue("EvrorenSecuredConfiguration");
        configuration.value = null;
        securePreferencesManager.writeSecuredValue(configuration);
        securePreferencesManager.getCryptoHelper().reset();

        // Several keys can share one preferences file, so each file name is remembered here and
        // its file is opened and emptied only once. For example, three keys spread over two files
        // give two resets.
        HashSet<String> items = new HashSet<>();
        Collection<TypedKey> typedKeys = TypedKey.registry.values();
        for (TypedKey typedKey : typedKeys) {
            String file = typedKey.storeName;
            if (!items.contains(file)) {
                securePreferencesManager.resetPreferences(securePreferencesManager.openPreferences(file));
                items.add(file);
            }
        }
        FileUtils.deleteRecursively(securePreferencesManager.application.getCacheDir());
        this.stopped = true;
        this.stop();
    }

    public abstract void prepare();

    public abstract void handleError(ErrorCategory errorCategory);

    /**
     * Takes lock so it sees the value markInitialized wrote from another thread.
     */
    public final boolean isReady() {
        synchronized (this.lock) {
            return this.initialized;
        }
    }

    public final String buildUriAddress(String value) {
        StringBuilder builder = new StringBuilder();
        // Locale.US keeps the lower-casing independent of the device's language.
        String addr = value.toLowerCase(Locale.US);
        StringBuilder stringBuilder = new StringBuilder(addr.length() + 8);
        int length = addr.length();
        for (int index = 0; index < length; ++index) {
            char ch = addr.charAt(index);
            switch (ch) {
                case '\"':
                    stringBuilder.append("\\22");
                    // continue skips the whitespace check below, so an escaped character is never
                    // appended a second time.
                    continue;
                case '&':
                    stringBuilder.append("\\26");
                    continue;
                case '\'':
                    stringBuilder.append("\\27");
                    continue;
                case '/':
                    stringBuilder.append("\\2f");
                    continue;
                case ':':
                    stringBuilder.append("\\3a");
                    continue;
                case '<':
                    stringBuilder.append("\\3c");
                    continue;
                case '>':
                    stringBuilder.append("\\3e");
                    continue;
                case '@':
                    stringBuilder.append("\\40");
                    continue;
                case '\\':
                    stringBuilder.append("\\5c");
                    continue;
            }

            // Tabs and line breaks count as whitespace too, so they all map to the same \20 as a
            // space.
            if (Character.isWhitespace(ch)) {
                stringBuilder.append("\\20");
            } else {
                stringBuilder.append(ch);
            }
        }

        String escaped = stringBuilder.toString();
        builder.append(escaped).append("@");
        builder.append("messaging.example");
        ConnectionResource resource = this.connection.resource;
        return builder.toString();
    }

    /**
     * Runs the built-in rewrite for very old versions, then each registered migration in its own
     * transaction, then completes the migration on the context. Any throwable escapes unchanged
     * through sneakyThrow, including checked ones.
     */
    public final void migrateDatabase(DispatchWrapper database, int oldVersion, int newVersion) {
        try {
            // Versions up to 25 leave a marker file in the app's files directory. createNewFile
            // does nothing when the file already exists, and an IOException is ignored, so the
            // migration goes on without the marker.
            if (oldVersion <= 25) {
                File storage = ((AndroidCore) this).filesDir;
                File dbMigrationFlag = new File(storage, "GroupSecureRosterMigration");
                try {
                    dbMigrationFlag.createNewFile();
                } catch (IOException ignored) {
                }
            }

            this.databaseMigrating = true;

            DatabaseConnection dbContext = this.dbContext;

            // The database is attached before any transaction is opened, because the raw query
            // below reads it straight from the context.
            dbContext.database = database;
            descriptorStore.isOpen = true;

            // Versions below 20 drop four old tables and move the rows of conversationId into the
            // new sequence table. localId becomes conversation, operationId becomes operation, and
            // any other key keeps its name. Any exception here is only logged, so the registered
            // migrations below still run.
            if (oldVersion < 20) {
                try (Transaction transaction = new Transaction(dbContext)) {
                    transaction.dropTable("directoryContext");
                    transaction.dropTable("directoryNode");
                    transaction.dropTable("twincodeFactoryTwincodeFactory");
                    transaction.dropTable("twincodeSwitchTwincodeSwitch");
                    transaction.execSQL("CREATE TABLE IF NOT EXISTS sequence (name TEXT PRIMARY KEY NOT NULL, id INTEGER NOT NULL);");
                    if (transaction.hasTable("conversationId")) {
                        // One ContentValues serves every row; both of its keys are overwritten
                        // before each insert, so no value carries over from the previous row.
                        ContentValues sequence = new ContentValues();
                        try (Cursor2 cursor = dbContext.database.rawQueryUnchecked("SELECT key, id FROM conversationId", null)) {
                            while (cursor.moveToNext()) {
                                String key = cursor.getString(0);
                                long id = cursor.getLong(1);
                                if ("localId".equals(key)) {
                                    sequence.put("name", "conversation");

                                } else if ("operationId".equals(key)) {
                                    sequence.put("name", "operation");
                                } else {
                                    sequence.put("name", key);
                                }
                                sequence.put("id", id);
                                transaction.insert("sequence", sequence);
                            }
                        }
                        transaction.dropTable("conversationId");
                    }
                    transaction.commit();
                } catch (Exception exception) {
                    Log.e("DatabaseServiceImpl", "Database exception", exception);
                }
            }

            // Migrations run in list order with the same old and new versions. The first failure
            // is wrapped as an ErrorException with LIBRARY_ERROR, which ends the loop, so later
            // migrations and completeMigration do not run.
            ArrayList migrations = dbContext.migrations;
            int migrationCount = migrations.size();

            for (int i = 0; i < migrationCount; ++i) {
                Migration migrator = (Migration) migrations.get(i);
                int level = MigrationLevel.value;
                try (Transaction transaction = new Transaction(dbContext)) {
                    migrator.onUpgrade(transaction, oldVersion, newVersion);
                    transaction.commit();
                } catch (Exception exception) {
                    throw new ErrorException(exception, ErrorCode.LIBRARY_ERROR);
                }
            }

            dbContext.completeMigration();
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }

    public abstract void initialize();

    /**
     * Synchronizes on lock to match isReady, so another thread's check sees the flag once it is
     * set.
     */
    public final void markInitialized() {
        synchronized (this.lock) {
            this.initialized = true;
        }
    }

    /**
     * Reads the flag under the connection's own lock. A missing connection counts as not
     * connected.
     */
    public final boolean isConnected() {
        ServiceConfig connection = this.connection;
        if (connection != null) {
            synchronized (connection.lock) {
                if (connection.connected) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * An exception from prepare is swallowed, so the handlers start anyway. settings must be set
     * before this call, or reading serverUrl throws.
     */
    public final void start() {
        try {
            this.prepare();
        } catch (Exception ignored) {
        }

        this.serverUrl = this.settings.serverUrl;

        ArrayList services = this.services;
        int serviceCount = services.size();
        for (int i = 0; i < serviceCount; i++) {
            ActionHandler service = (ActionHandler) services.get(i);
            if (service.enabled) {
                service.onStart();
            }
        }
        this.started = true;
    }

    /**
     * Each enabled handler gets onStop, and then, through refreshServices, onRefresh, so a handler
     * sees both calls, in that order.
     */
    public final void stop() {
        ArrayList services = this.services;
        int serviceCount = services.size();
        for (int i = 0; i < serviceCount; i++) {
            ActionHandler service = (ActionHandler) services.get(i);
            if (service.enabled) {
                service.onStop();
            }
        }

        this.started = false;
        this.refreshServices();
    }

    /**
     * Order: handlers get onConnect, conversations go online, peers are marked initialized, then
     * the alarm manager learns that the network is up.
     */
    @SuppressWarnings("unchecked")
    public void connect() {
        ArrayList services = this.services;
        int serviceCount = services.size();
        for (int i = 0; i < serviceCount; i++) {
            ActionHandler service = (ActionHandler) services.get(i);
            if (service.enabled) {
                service.onConnect();
            }
        }
        // The conversations' operations may go to their peers now.
        if (this.conversationService != null) {
            this.conversationService.onOnline();
        }

        SerializerRegistry[] peers = this.peers;
        if (peers != null) {
            for (SerializerRegistry peer : peers) {
                // The peer is marked initialized even when it has no listener.
                peer.initialized = true;
                ManagementService listener = peer.connection.eventListener;
                if (listener != null) {
                    final Repository clientFactory = listener.repositoryConfig;
                    List<String> protocols = clientFactory.attributes;
                    // When a peer's listener lists a kredbroker attribute, KredClient's static
                    // host and HTTP factory are set from it. These are shared statics, so with
                    // several such peers the last one in the array wins.
                    final String kredBroker = AttributeNameValue.getString("kredbroker", protocols);
                    if (kredBroker != null) {
                        KredClient.httpFactory = new DelegateAdapter(clientFactory.entries, (byte) 21);
                        KredClient.host = kredBroker;
                    }
                }
            }
        }

        AlarmJobManager alarmManager = AlarmJobManager.instance;
        // The alarm manager's fields are changed under its own monitor. A timeout task is
        // scheduled 4000 ms out only if the network is still marked available after updateTasks
        // and no timeout is already pending, so repeated connects never stack timers.
        synchronized (alarmManager) {
            alarmManager.networkAvailable = true;
            alarmManager.updateTasks();
            if (alarmManager.networkAvailable && alarmManager.timeoutFuture == null) {
                alarmManager.timeoutFuture = alarmManager.executor.schedule(new JobTimeoutTask(alarmManager, (byte) 2), 4000L, TimeUnit.MILLISECONDS);
            }
        }
    }

    public abstract boolean isSupported(String feature);

    /**
     * Whether the server can wake the app: the management service holds a push token.
     */
    public final boolean hasPushToken() {
        ManagementService listener = this.eventListener;
        return listener != null && listener.hasPushToken();
    }

    /**
     * Gives onRefresh to each enabled handler in list order; stop also calls this.
     */
    public final void refreshServices() {
        ArrayList services = this.services;
        int serviceCount = services.size();
        for (int i = 0; i < serviceCount; i++) {
            ActionHandler service = (ActionHandler) services.get(i);
            if (service.enabled) {
                service.onRefresh();
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** The engine's database, set once it is open. */
    public volatile Database database;

    /** The descriptors' attributes kept in memory, readable while the database is open. */
    public final DescriptorStore descriptorStore = new DescriptorStore();

    /** The engine's log: its last lines and whether some wait to be shown. */
    public final LogSink logService = new LogSink();

    /** The engine's server services that the host gives, as it gives the twincode services. */
    public volatile TwincodeFactoryService twincodeFactoryService;
    public volatile ConnectionService connectionService;
    public volatile KeyService keyService;
    public volatile ReceiverService receiverService;
    public volatile EventService eventService;

    public final FileCache fileCache = new FileCache();

    /** What happened to the engine's objects, for those that listen. */
    public final EngineEvents events;

    /** The service that lists the members of a group's session. */
    public volatile ConnectionManager connectionManager;

    /** The service that sends the commands of the rooms. */
    public volatile RoomCommandService roomCommandService;

    /** The proxies the user gave for reaching the server. */
    public final ProxyManager proxyManager;

    /** The application's build. */
    public final BuildInfo buildInfo;

    /** The bytes each service sent: how many packets, their sum, the failures, the largest. */
    public final ConcurrentHashMap<String, Counter> counters = new ConcurrentHashMap<>();

    /**
     * Returns the live concurrent map itself, so callers see later updates and their own changes
     * reach the engine.
     */
    public final Map<String, Counter> getCounters() {
        return counters;
    }

    /** The engine's links to its peers, as the app's handlers reach them. */
    public final Connectivity connectivity = new Connectivity();

    public final class Connectivity {
        /** The requests still waiting for a peer's answer. */
        public final PendingCache cache = new PendingCache();
    }

    /**
     * The requests waiting for a peer's answer, as the conversation service keeps them.
     */
    public final class PendingCache {

        /** Drops the request kept under the key, when given, and the one kept under the id. */
        public void invalidate(Object key, java.util.UUID id) {
            // Reads the outer engine's service once, so the null check and the removals use the
            // same object; with no service, nothing is dropped.
            ConversationServiceImpl service = conversationService;
            if (service == null) {
                return;
            }
            // Both removals happen under the service's lock, so no other holder of that lock sees
            // one entry gone and the other still present.
            synchronized (service.lock) {
                if (key != null) {
                    service.pendingRequests.remove(key);
                }
                service.pendingRequests.remove(id);
            }
        }
    }
}
