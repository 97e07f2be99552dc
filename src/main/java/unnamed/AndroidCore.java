package unnamed;

import android.util.Log;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.evroren.evroren.DatabaseKeyInfo;
import org.evroren.evroren.Evroren;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.ixnonor.ErrorCategory;

/**
 * The engine on Android: its files, its secured preferences and its database files.
 */
public class AndroidCore extends AbstractEvrorenImpl {

    /**
     * The database files, the current one first; a restore moves the first three aside.
     */
    public static final String[] DATABASE_NAMES = {"evroren-4.cipher", "evroren.cipher", "evroren.db"};

    public final TwinmeApplicationImpl context;
    public final File filesDir;
    public final SecurePreferencesManager preferencesManager;
    public final Object databaseLock = new Object();
    public DatabaseHelper databaseHelper;
    public volatile boolean restoreMode;
    public final DatabaseConfig databaseConfig = new DatabaseConfig();

    public AndroidCore(TwinmeApplicationImpl application, ExecutorService executor) {
        super(application, executor);
        this.context = application;
        this.filesDir = application.getFilesDir();
        this.preferencesManager = new SecurePreferencesManager(application);
        this.preferencesManager.keyStore = this;
    }

    /** The wallet's tables: its notes and its transactions. */
    public DatabaseProvider kredDatabase;

    /**
     * Creates the engine's tables and services on the connection and sets their handles; the
     * database opens afterwards, in prepare(), once every table is known.
     */
    public void createServices(ServiceConfig connection, SchemaDescriptor[] schemaDescriptors, UUID instanceId) {
        this.connection = connection;
        DatabaseConnection schema = this.dbContext;
        ErrorHandler errorHandler = this.errorReporter;
        new TwincodeInboundTable(errorHandler, schema);
        new TwincodeOutboundFactory(errorHandler, schema);
        CryptoStore cryptoStore = new CryptoStore(errorHandler, schema);
        ConversationStore conversationStore = new ConversationStore(errorHandler, schema);
        ImageDatabase imageDatabase = new ImageDatabase(errorHandler, schema);
        this.kredDatabase = new DatabaseProvider(errorHandler, schema, DatabaseProvider.CREATE_NOTE_TABLE, 1);
        ScheduledExecutorService scheduler = this.executor instanceof ScheduledExecutorService
                ? (ScheduledExecutorService) this.executor : Executors.newSingleThreadScheduledExecutor();

        this.eventListener = addService(new ManagementService(this, connection, instanceId));
        this.managementService = this.eventListener;
        this.storage = addService(new CryptoService(this, connection, cryptoStore));
        this.cryptoService = this.storage;
        this.contactService = addService(new SignalingService(this, connection));
        this.configService = addService(new CallManager(this, connection));
        this.imageService = addService(new ImageServiceImpl(this, connection, imageDatabase, this.filesDir));
        this.repositoryService = addService(new RepositoryService(this, connection, schemaDescriptors));
        this.repository = addService(new NotificationCountRepository(this, connection));
        this.listController = addService(new ListController(this, connection));
        this.connectionManager = addService(new ConnectionManager(this, connection));
        this.roomCommandService = addService(new RoomCommandService(this, connection));
        this.twincodeFactoryService = addService(new TwincodeFactoryServiceImpl(this, connection));
        setTwincodeServices(new TwincodeOutboundServiceImpl(this, connection), new TwincodeInboundServiceImpl(this, connection),
                new CertificateServiceImpl(this, connection));
        GroupStore groupStore = new GroupStore(errorHandler, schema, this.repositoryService);
        this.conversationService = new ConversationServiceImpl(this, conversationStore, groupStore, scheduler);
        this.keyStore = this.conversationService;
        this.dispatcher = this.conversationService.scheduler;
    }

    /**
     * Sets the twincode and certificate services; the outbound one reaches its twincodes through
     * the database's twincode table.
     */
    public void setTwincodeServices(TwincodeOutboundService outbound, TwincodeInboundService inbound, CertificateService certificates) {
        outbound.serviceProvider = this.dbContext.twincodeOutboundFactory;
        outbound.cache = this.dbContext.twincodeOutboundFactory;
        this.twincodeOutboundService = addService(outbound);
        this.outboundService = outbound;
        this.twincodeInboundService = addService(inbound);
        this.inboundService = inbound;
        if (this.dbContext.database != null) {
            inbound.serviceProvider = new TwincodeInboundProvider(new TwincodeInboundFactory(this.dbContext), this.errorReporter);
        }
        this.certificateService = addService(certificates);
    }

    private <T extends ActionHandler> T addService(T service) {
        // The service runs when its configuration enables it.
        if (service.configuration != null) {
            service.configure(service.configuration);
        }
        this.services.add(service);
        return service;
    }

    /**
     * The database is open: the services that read it directly get its handle.
     */
    public void onDatabaseOpened() {
        this.database = new Database(this.dbContext);
        if (this.imageService != null) {
            this.imageService.imageStore.database = this.database;
        }
        if (this.storage != null) {
            this.storage.store = new TwincodeStore(this.repositoryService, this.database);
        }
        this.databaseService = new DatabaseService(this.dbContext.database, this.executor, new ConversationRegistry(this.dbContext));
        if (this.accountService == null && this.connection != null) {
            this.accountService = addService(new MigrationService(this, this.connection));
        }
        if (this.twincodeInboundService != null) {
            this.twincodeInboundService.serviceProvider = new TwincodeInboundProvider(new TwincodeInboundFactory(this.dbContext), this.errorReporter);
        }
        if (this.messageService == null) {
            this.messageService = new CryptoServiceImpl(this, this.jobQueue.cipherState);
        }
        // The conversations' store is open: their service may read and list descriptors.
        if (this.conversationService != null) {
            this.conversationService.onOpen();
        }
    }

    /**
     * Gives the app's context the queue of the engine's operations and the notification center.
     */
    public void attach(TwinmeContext twinmeContext, NotificationCenter notificationCenter) {
        twinmeContext.operations = new OperationQueue(twinmeContext, this.executor);
        twinmeContext.notificationCenter = notificationCenter;
    }

    @Override
    public void initialize() {
        if (this.platformInfo == null) {
            this.platformInfo = new PlatformInfo();
        }
        if (this.settings == null) {
            this.settings = new EvrorenSettings();
        }
        this.markInitialized();
    }

    /**
     * Opens the database before the services start.
     */
    @Override
    public void prepare() {
        this.openDatabase();
    }

    /**
     * A connect failure other than none drops the connection; the next connect starts afresh.
     */
    @Override
    public void handleError(ErrorCategory errorCategory) {
        if (errorCategory == ErrorCategory.ERR_NONE) {
            return;
        }
        Log.w("AndroidEvrorenImpl", "Connection error " + errorCategory);
        this.closeConnection();
    }

    @Override
    public boolean isSupported(String feature) {
        return this.application.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * Opens the current database, or the restored one while a restore is under way. The key is the
     * one kept for the engine's database.
     */
    public void openDatabase() {
        synchronized (this.databaseLock) {
            if (this.databaseHelper != null) {
                return;
            }
            DatabaseKeyInfo keyInfo = DatabaseKeyInfo.create(this.logService, new Evroren.EvrorenSettings());
            if (keyInfo == null) {
                throw new DatabaseException("No database key");
            }
            String name = this.restoreMode ? "evroren-4-restore.cipher" : DATABASE_NAMES[0];
            this.databaseConfig.restoring = this.restoreMode;
            DatabaseHelper helper = new DatabaseHelper(this, this.context, name, null, new CacheFileHelper(this, (byte) 0));
            helper.getWritableDatabase(keyInfo.key);
            this.databaseHelper = helper;
            this.onDatabaseOpened();
        }
    }

    public void closeDatabase() {
        synchronized (this.databaseLock) {
            if (this.databaseHelper != null) {
                this.databaseHelper.close();
                this.databaseHelper = null;
            }
            this.dbContext.database = null;
            this.descriptorStore.isOpen = false;
        }
    }

    /**
     * Stops the services and starts them again, so that they bind to the database now open.
     */
    public void resetServices() {
        this.stop();
        this.start();
    }

    public boolean renameDatabase(String from, String to) {
        File source = this.context.getDatabasePath(from);
        File target = this.context.getDatabasePath(to);
        return source.renameTo(target);
    }

    /**
     * Moves back each database that a restore put aside as ".bak".
     */
    public void rollbackDatabases() {
        for (String name : DATABASE_NAMES) {
            if (this.context.getDatabasePath(name + ".bak").exists()) {
                this.context.deleteDatabase(name);
                this.renameDatabase(name + ".bak", name);
            }
        }
    }

    /**
     * Drops the connection and closes the database, before the database files are replaced.
     */
    public void clearSessionData() {
        this.closeConnection();
        this.closeDatabase();
    }

    public void onError(ErrorCode errorCode, String message) {
        Log.e("AndroidEvrorenImpl", "Error " + errorCode + ": " + message);
        this.reportErrorCode(errorCode, message);
    }
}
