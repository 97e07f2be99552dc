/*
 * Runs the messaging engine as an Android service: onCreate records the single instance and
 * prepares WebRTC once per process, and configure() must then be called to build one connection
 * object and the engine services that share it. configure() opens the encrypted local database and
 * starts a background thread that waits for the network, connects, and retries with randomized and
 * doubling delays. Lifecycle events (connect, disconnect, login, logout, resume, destroy and
 * database callbacks) are passed to each enabled service in the order the services were added to
 * the list. The reconnect thread, notifyDisconnected and resetConnection share the backoff fields
 * and the two lock/condition pairs, and the signals on those conditions cut the thread's waits
 * short. The assert and report helpers format text reports and hand them to the log service, and
 * they drop them silently until configure() has created it.
 */
package org.evroren.evroren;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import c.a.a.f;
import c.a.a.o;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.evroren.evroren.auth.AuthServiceImpl;
import org.evroren.evroren.core.account.AccountServiceImpl;
import org.evroren.evroren.core.management.ManagementServiceImpl;
import org.evroren.evroren.core.notification.NotificationServiceImpl;
import org.evroren.evroren.core.peer.PeerServiceImpl;
import org.evroren.evroren.exporter.ExporterImpl;
import org.evroren.evroren.log.LogServiceImpl;
import org.evroren.evroren.network.NetworkServiceImpl;
import org.evroren.evroren.outbound.OutboundServiceImpl;
import org.evroren.evroren.protocol.extension.ping.Ping;
import org.evroren.evroren.protocol.extension.ping.PingProvider;
import org.evroren.evroren.protocol.extension.ping.Pong;
import org.evroren.evroren.session.SessionServiceImpl;
import org.evroren.evroren.settings.SettingsManager;
import org.evroren.evroren.storage.StorageServiceImpl;
import org.evroren.evroren.twincode.TwincodeServiceImpl;
import org.evroren.evroren.util.LogSink;
import org.evroren.evroren.util.Logger;
import org.evroren.evroren.util.Utils;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.webrtc.PeerConnectionFactory;

import unnamed.ErrorCode;

/**
 * Evroren Android implementation.
 */

public class EvrorenImpl extends Service implements Evroren {
    private static final String LOG_TAG = "EvrorenImpl";

    /**
     * Set in onCreate and cleared in onDestroy, so hasInstance() is true only while the service
     * object is alive; volatile so other threads see the change.
     */
    private static volatile EvrorenImpl instance;

    /**
     * Eight identical entries, passed as the third constructor argument when configure() builds
     * the connection.
     */
    private static final org.ixnonor.f.b_2[] defaultServers = {
            new org.ixnonor.f.b_2(new byte[]{}, 80, "", ""),
            new org.ixnonor.f.b_2(new byte[]{}, 80, "", ""),
            new org.ixnonor.f.b_2(new byte[]{}, 80, "", ""),
            new org.ixnonor.f.b_2(new byte[]{}, 80, "", ""),
            new org.ixnonor.f.b_2(new byte[]{}, 80, "", ""),
            new org.ixnonor.f.b_2(new byte[]{}, 80, "", ""),
            new org.ixnonor.f.b_2(new byte[]{}, 80, "", ""),
            new org.ixnonor.f.b_2(new byte[]{}, 80, "", "")
    };

    public static final byte[] EMPTY_BYTES = {};

    /**
     * Custom thread-factory to use a custom name for the thread.
     *
     */
    private static class SenderThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable runnable) {

            // Every task submitted to senderExecutor runs on a thread with this fixed name; the
            // single-thread executor runs its tasks one at a time, in submission order.
            return new Thread(runnable, "evroren-sender");
        }
    }

    // Single-thread executor running on the evroren-sender thread.
    public static final Executor senderExecutor = Executors.newSingleThreadExecutor(new SenderThreadFactory());
    /**
     * Static and set once at the end of configure(), so the call it guards runs at most once per
     * process even if configure() runs again.
     */
    private static boolean loggerInitialized = false;
    /**
     * Set before WebRTC is initialized in onCreate, so a recreated service in the same process
     * does not initialize it again.
     */
    private static volatile boolean webrtcInitStarted = false;
    /**
     * Becomes true only when PeerConnectionFactory.initialize did not throw; configure() returns
     * WEBRTC_ERROR while it is false.
     */
    private static volatile boolean webrtcReady = false;
    /**
     * When set before configure(), the factory's service is configured and added to the service
     * list just before the twincode service.
     */
    protected static ServiceExtensionFactory serviceExtensionFactory = null;
    /**
     * Shared by all threads; the first nextRequestId() returns 1, then 2, and so on.
     */
    private static final AtomicLong requestCounter = new AtomicLong(0);
    /**
     * All service fields stay null until configure() creates them; they are volatile because the
     * reconnect thread and callers on other threads read them.
     */
    private volatile TwincodeServiceImpl twincodeService;
    /**
     * Created in configure(); isConnected() tolerates null, but notifyConnected, onLogin and the
     * listener paths dereference it directly, so they need a configured instance.
     */
    private volatile c.a.a.m connection;
    private volatile StorageServiceImpl storageService;
    private volatile SessionServiceImpl sessionService;
    private volatile AccountServiceImpl accountService;
    private volatile OutboundServiceImpl outboundService;
    private volatile ManagementServiceImpl managementService;
    private volatile PeerServiceImpl peerService;
    private volatile NotificationServiceImpl notificationService;
    private volatile ExporterImpl exporterService;
    private volatile NetworkServiceImpl networkService;
    private volatile AuthServiceImpl authService;
    private volatile LogServiceImpl problemReporter;
    /**
     * Holds the value returned by connection.k() at login; it is not the certificate fingerprint
     * computed in configure(), which stays local there.
     */
    private volatile String fingerprint;
    private volatile org.ixnonor.f.b_2 serverEndpoint = null;
    /**
     * Created in configure(); notifyConnected registers it on the connection and
     * notifyDisconnected unregisters it, and its a() callback calls notifyDisconnected.
     */
    private f reconnectListener;

    // Delay in seconds given to the network service to report a connected network.
    private volatile int networkBackoff = 16;

    // Delay in seconds to wait for a disconnection while the web-socket is connected.
    private final ReentrantLock connectLock = new ReentrantLock();
    /**
     * Signalled by notifyDisconnected and resetConnection so the reconnect thread leaves its
     * "still connected" wait early.
     */
    private final Condition connectCondition = connectLock.newCondition();
    /**
     * Seconds the loop waits while connected; a wait that times out without a signal doubles it
     * (64, 128, 256, 512, 1024) up to the 1024 cap.
     */
    private volatile int reconnectBackoff = 64;

    // Delay in milliseconds to wait before trying to reconnect.
    private final ReentrantLock retryLock = new ReentrantLock();
    /**
     * Signalled with connectCondition, so a disconnect or reset also wakes the thread from its
     * retry wait.
     */
    private final Condition retryCondition = retryLock.newCondition();
    /**
     * Milliseconds to wait after a failed connect; 0 makes the loop pick a new random delay and go
     * around again without waiting.
     */
    private volatile int retryDelay = 0;

    /**
     * The order of addition is the order of every fan-out loop; the network service comes first
     * and the twincode service last.
     */
    protected final List<EvrorenService> services = new ArrayList<>();
    /**
     * Created in configure(); openDatabase reads its key and newKey flag, so the database cannot
     * be opened before configure() has succeeded this far.
     */
    private DatabaseKeyInfo databaseKeys;
    /**
     * Non-null means the database is open; it is read and written only under databaseLock.
     */
    private DatabaseHelper databaseHelper;
    private final Object databaseLock = new Object();
    private final LogSink logSink = new LogSink();
    /**
     * True from onCreate until shutdown(); the reconnect thread checks it at the top of each
     * iteration.
     */
    private volatile boolean running;
    /**
     * Read lazily by getAndroidId and cached once it is non-null.
     */
    private String androidId;
    /**
     * Returned from onBind so in-process clients can reach this instance through LocalBinder.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Guards configured and the copy of the caller's required settings made in configure().
     */
    private final Object stateLock = new Object();
    private boolean configured = false;
    /**
     * Holds copies of the caller's required values, and each service section is replaced by the
     * configuration that service reports after configure().
     */
    private final Evroren.EvrorenSettings configuration = new EvrorenSettings();

    /**
     * Create an alarm to do another Evroren start and check the connectivity.
     */
    private void scheduleWakeup() {

        // Nothing is scheduled after shutdown() has cleared running.
        if (running) {
            Intent intent = new Intent(this, EvrorenImpl.class);

            // FLAG_CANCEL_CURRENT cancels the earlier pending intent, so each call moves the
            // single wakeup to 420000 ms (7 minutes) from now instead of adding another; the alarm
            // starts the service again, which lands in onStartCommand.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // RTC alarms fire on wall-clock time but do not wake a sleeping device.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 420000L, pendingIntent);
            }
        }
    }

    /**
     * "Internal" method to start or restart the WebSocket connection to the Evroren framework.
     *
     * @return true if the connection with Evroren is active, false otherwise
     */
    private boolean connectWebSocket() {

        // A failure in j() is logged and swallowed; whether the attempt counts is decided only by
        // h() afterwards.
        try {
            connection.j();

        } catch (Exception exception) {
            Logger.error(LOG_TAG, "WebSocket connect error ", new Object[]{exception.getMessage()});
        }
        // The same h() call backs isConnected(), so the reconnect loop and this method agree on
        // the outcome.
        boolean connected = connection.h();
        if (connected) {
            // Registers the disconnect listener and tells each enabled service; the failure branch
            // also wakes the network service and signals both conditions, which has no effect on
            // the loop at this point because it is not waiting then.
            notifyConnected();

        } else {
            // The connect failed: notify the services that we are disconnected.
            notifyDisconnected();
        }

        return connected;
    }

    /*
     * Library UTILITIES.
     */

    /**
     * Compute the SHA1 fingerprint of the application signing certificate.
     *
     * @return the fingerprint or null
     */
    private String computeFingerprint() {

        Signature[] signatures = null;
        // API 28 and above read the signing certificates from SigningInfo; older releases fall
        // back to the older signatures field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES);
            } catch (PackageManager.NameNotFoundException exception) {
                Log.e(LOG_TAG, "getFingerprint exception=" + exception);
                return null;
            }
            SigningInfo signatureInfo = packageInfo.signingInfo;
            // With no signing information the fingerprint is null and configure() fails with
            // LIBRARY_ERROR.
            if (signatureInfo == null) {
                return null;
            }
            signatures = signatureInfo.getApkContentsSigners();

        } else {
            PackageInfo packageInfo;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                        PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException exception) {
                Log.e(LOG_TAG, "getFingerprint exception=" + exception);
                return null;
            }
            signatures = packageInfo.signatures;
        }

        // Returns on the first certificate that parses: a parse error moves on to the next
        // signature, but an error while hashing returns null at once.
        if (signatures != null) {
            for (Signature signature : signatures) {
                byte[] cert = signature.toByteArray();

                final ByteArrayInputStream input = new ByteArrayInputStream(cert);
                try {
                    final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                    final X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(input);

                    String serialNumber = x509Certificate.getSerialNumber().toString(16);
                    configuration.certificateSerial.equals(serialNumber);

                    // Compute the SHA1 fingerprint
                    try {
                        // The digest covers the DER encoding of the whole certificate and gives 20
                        // bytes, which c_2.b turns into the returned string.
                        MessageDigest digest = MessageDigest.getInstance("SHA1");
                        digest.update(x509Certificate.getEncoded());
                        byte[] msg = digest.digest();
                        return c.a.a.t.c_2.b(msg);

                    } catch (Exception exception) {
                        Log.e(LOG_TAG, "getFingerprint exception=" + exception);
                        return null;
                    }
                } catch (Exception exception) {
                    Log.e(LOG_TAG, "getFingerprint exception=" + exception);
                }
            }
        }
        // Reached when there are no signatures or none of them parses as X.509.
        return null;
    }

    public static boolean hasInstance() {

        return EvrorenImpl.instance != null;
    }

    public static long nextRequestId(){
        // incrementAndGet is atomic, so concurrent callers never receive the same id.
        return requestCounter.incrementAndGet();
    }

    private void notifyConnected() {

        // Registered before the services run, so a drop during their onConnect still reaches
        // notifyDisconnected.
        connection.a(reconnectListener);

        for (EvrorenService service: services) {
            if (service.isServiceOn()) {
                service.onConnect();
            }
        }
        // Signed in (during the auth service's onConnect), the application's core hears of it once all services are connected.
        TwinmeApplicationImpl application = TwinmeApplicationImpl.getInstance(this);
        // The application hears of the connection only when g() is non-null after every service's
        // onConnect has run.
        if (application != null && connection.g() != null) {
            application.onEngineConnected(true);
        }
    }

    private void notifyDisconnected() {

        // Unregistered first, so an event arriving during this fan-out does not call this method
        // again.
        connection.b(reconnectListener);

        for (EvrorenService service: services) {
            if (service.isServiceOn()) {
                service.onDisconnect();
            }
        }
        TwinmeApplicationImpl application = TwinmeApplicationImpl.getInstance(this);
        if (application != null) {
            application.onEngineConnected(false);
        }
        // networkService exists here because configure() creates it before any connection attempt.
        networkService.wakeup();

        // Condition.signalAll requires holding its lock, and it wakes the reconnect thread from
        // whichever wait it is in, so it goes round at once instead of waiting out the full
        // backoff.
        connectLock.lock();
        connectCondition.signalAll();
        connectLock.unlock();
        retryLock.lock();
        retryCondition.signalAll();
        retryLock.unlock();
    }

    /**
     * Forwards each SQLiteOpenHelper callback to every enabled service in list order, so all
     * services share one encrypted database file and one schema version.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Create a helper object to create, open, and/or manage a database.
         *
         * @param context      to use to open or create the database
         * @param name         of the database file
         * @param factory      to use for creating cursor objects, or null for the default
         * @param version      number of the database
         */
        DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

            super(context, name, factory, version);

        }

        @Override
        public void onCreate(SQLiteDatabase database) {

            // Runs only when the file is first created, including after openDatabase deleted a
            // file it could not read with a new key.
            for (EvrorenService service: services) {
                if (service.isServiceOn()) {
                    service.onCreateDatabase(database);
                }
            }
        }

        @Override
        public void onOpen(SQLiteDatabase database) {

            // Runs on every open, after onCreate or onUpgrade when those apply.
            for (EvrorenService service: services) {
                if (service.isServiceOn()) {
                    service.onOpenDatabase(database);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

            // Runs when the stored version is lower than the 8 passed by openDatabase; each
            // service migrates its own tables.
            for (EvrorenService service: services) {
                if (service.isServiceOn()) {
                    service.onUpgradeDatabase(database, oldVersion, newVersion);
                }
            }
        }
    }

    private void openDatabase() {

        // Idempotent: configure() and onLogin both call it, and once the helper exists later calls
        // return at once.
        synchronized (databaseLock) {
            if (databaseHelper != null) {
                return;
            }

            // Load the native SQLCipherLibrary we need.
            SQLiteDatabase.loadLibs(this);

            // If there exists an unciphered evroren.db, change it to a evroren.cipher file.
            final File cipherDatabase = getDatabasePath("evroren.cipher");
            // Migration runs only when the encrypted file is missing and a plain evroren.db
            // exists.
            if (!cipherDatabase.exists()) {
                final File unCipheredDatabase = getDatabasePath("evroren.db");
                if (unCipheredDatabase.exists()) {
                    final SQLiteDatabase unciphered = SQLiteDatabase.openOrCreateDatabase(unCipheredDatabase, "", null);
                    // Attaching the new file with the key, exporting into it and detaching copies
                    // every table of the plain database into the encrypted one, after which the
                    // plain file is deleted.
                    unciphered.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", cipherDatabase.getAbsolutePath(), databaseKeys.key));
                    unciphered.rawExecSQL("SELECT sqlcipher_export('encrypted')");
                    unciphered.rawExecSQL("DETACH DATABASE 'encrypted';");
                    unciphered.close();
                    try {
                        // delete old database
                        unCipheredDatabase.delete();
                    } catch (Exception exception) {
                        Log.e(LOG_TAG, "openDatabase: delete database failed exception=" + exception);
                    }
                }
            }

            // A newly generated key cannot open a file encrypted with an earlier key, so the old
            // file is removed and the helper below creates an empty one, which triggers onCreate.
            if (databaseKeys.newKey && cipherDatabase.exists()) {
                Log.e(LOG_TAG, "openDatabase: a previous database exists but a new key was generated");
                try {
                    // delete old database
                    cipherDatabase.delete();
                } catch (Exception exception) {
                    Log.e(LOG_TAG, "openDatabase: delete database failed exception=" + exception);
                }
            }

            // getWritableDatabase opens or creates the file with the key and runs the callbacks
            // above; its exceptions reach configure(), which reports DATABASE_ERROR.
            databaseHelper = new DatabaseHelper(this, "evroren.cipher", null, 8);
            databaseHelper.getWritableDatabase(databaseKeys.key);
        }
    }

    private void closeDatabase() {

        try {
            // Closing is followed by deleting the file, so logout erases local data, and the next
            // openDatabase starts from an empty database.
            synchronized (databaseLock) {
                if (databaseHelper != null) {
                    databaseHelper.close();
                    databaseHelper = null;
                }
                deleteDatabase("evroren.cipher");
            }
        } catch (Exception exception) {
            Log.e(LOG_TAG, "Exception=" + exception);
        }
    }

    private void setConfigured() {

        synchronized (stateLock) {
            // Never reset to false; configure() sets it only when every service reports itself
            // configured.
            configured = true;
        }
    }

    private void startReconnectLoop() {
        Log.i(LOG_TAG, "start");

        // Each call starts a new thread; the work happens there so configure() returns without
        // waiting for the network.
        new Thread(new Runnable() {
            @Override
            public synchronized void run() {

                // configure() starts this thread even when setConfigured was not called, in which
                // case the thread ends here without connecting.
                if (!isConfigured()) {
                    return;
                }

                Random random = new Random();
                // shutdown() clears running, but the thread notices only when its current wait
                // ends.
                while (running) {
                    //
                    // Step 1: wait for the network to be connected.
                    // The exponential backoff ensures a wait time between the different connect attempts.
                    //
                    Log.i(LOG_TAG, "wait for connected network...");
                    // A false result means no connected network within networkBackoff seconds;
                    // five failures in a row take the wait from 16 to the 512 cap.
                    if (!networkService.waitForConnectedNetwork(networkBackoff)) {
                        Log.i(LOG_TAG, "network not connected");

                        networkBackoff *= 2;
                        if (networkBackoff > 512) {
                            networkBackoff = 512;
                        }
                        continue;
                    }

                    // In offline mode no connect is attempted and the loop goes straight to the
                    // disconnected wait below.
                    if (!isConnected() && !getSettings().isOfflineMode()) {
                        //
                        // Step 2: connect the web-socket.
                        //
                        Log.i(LOG_TAG, "connect...");
                        if (connectWebSocket()) {
                            Log.i(LOG_TAG, "connected");

                            // After a successful connect the network wait goes back to 16 s and
                            // the connected wait to 64 s.
                            networkBackoff = 16;

                            // Everytime we connect we must reset the reconnect delays.
                            retryDelay = random.nextInt(1000);
                            reconnectBackoff = 64;
                        }
                    }

                    if (isConnected()) {
                        //
                        // Part 3: wait for the connection to be disconnected
                        // The reconnectListener will signal the `connectCondition`.
                        //
                        Log.i(LOG_TAG, "still connected");
                        try {
                            connectLock.lock();
                            // await returns false when the time ran out without a signal, meaning
                            // the link held, so the next wait is twice as long; a signal keeps the
                            // current backoff.
                            if (!connectCondition.await(reconnectBackoff, TimeUnit.SECONDS)) {

                                reconnectBackoff *= 2;
                                if (reconnectBackoff > 1024) {
                                    reconnectBackoff = 1024;
                                }
                            }
                        } catch (InterruptedException ignored) {

                        } finally {
                            connectLock.unlock();
                        }

                    } else {
                        //
                        // Part 3: The connection is disconnected, wait a little before trying to reconnect depending on the retry delay.
                        //
                        Log.i(LOG_TAG, "wait before reconnecting");

                        if (getSettings().isOfflineMode()) {
                            // The await below is in milliseconds, so offline mode waits 1.8 s
                            // between checks.
                            retryDelay = 1800;
                        }

                        // Pick a random retry delay between 1s and 9s.
                        if (retryDelay == 0) {
                            // Gives 1000 to 8999 ms; the continue skips the wait, so the network
                            // check and connect attempt run again at once.
                            retryDelay = random.nextInt(8 * 1000) + 1000;
                            continue;
                        }

                        try {
                            retryLock.lock();
                            // A timeout draws a fresh delay for the next round; a signal leaves
                            // the delay as it was.
                            if (!retryCondition.await(retryDelay, TimeUnit.MILLISECONDS)) {

                                retryDelay = random.nextInt(8 * 1000) + 1000;
                            }
                        } catch (InterruptedException ignored) {

                        } finally {
                            retryLock.unlock();
                        }
                    }
                }
            }
        }).start();

        // Runs on the caller's thread right after the loop starts, arming the first 7-minute
        // wakeup.
        scheduleWakeup();
    }

    //
    // Implement Evroren interface.
    //

    /**
     *
     * @return HashMap: ServiceType, String
     */
    @Override
    public HashMap<EvrorenTypes.ServiceType, String> getServiceStatuses() {

        // Keyed by service type, so two enabled services of the same type leave only the later
        // one's status; disabled services are left out.
        HashMap<EvrorenTypes.ServiceType, String> result = new HashMap<>();

        for (EvrorenService service: services) {
            if (service.isServiceOn()) {
                result.put(service.getServiceType(), service.getStatus());
            }
        }
        return result;
    }

    /**
     * Indicate if the library has been successfully configured through a call to `configure()`.
     * This method is thread-safe and can be called from any thread.
     *
     * @return true if the library was configured.
     */
    @Override
    public boolean isConfigured() {
        synchronized (stateLock) {
            return configured;
        }
    }

    /**
     * Indicate if the library has an established network connection with the Evroren server.
     * This method is thread-safe and can be called from any thread.
     *
     * @return true if the library is connected with the network.
     */
    @Override
    public boolean isConnected() {

        // False before configure() has built the connection.
        return connection != null && connection.h();
    }

    @Override
    public void onLogin() {
        Log.i(LOG_TAG, "");

        // Opened before the services hear of the login so they find the database ready; the call
        // does nothing if configure() already opened it.
        openDatabase();

        // Replaces any earlier value with what k() returns for this login.
        fingerprint = connection.k();
        for (EvrorenService service: services) {
            if (service.isServiceOn()) {
                service.onLogin();
            }
        }
    }

    @Override
    public void onLogout() {

        // Services handle the logout while the connection and database are still there; then the
        // link is dropped and the database file deleted.
        for (EvrorenService service: services) {
            if (service.isServiceOn()) {
                service.onLogout();
            }
        }

        disconnect();
        closeDatabase();
    }

    @Override
    public void onResume() {

        for (EvrorenService service: services) {
            if (service.isServiceOn()) {
                service.onResume();
            }
        }
    }

    /**
     * Ask to shutdown this Evroren library.
     */
    @Override
    public void shutdown() {
        // Cleared before disconnecting, so the reconnect thread does not start a new connection
        // once it wakes; stopSelf leads to onDestroy, which ends the process.
        running = false;
        disconnect();
        stopSelf();
    }

    /**
     * Get the configuration object.
     *
     * @return The configuration object.
     */
    @Override
    public EvrorenSettingsAccess getSettings() {

        // Comes from the SettingsManager singleton, not from the configuration field filled in by
        // configure().
        return SettingsManager.getInstance();
    }

    /**
     * Get the LogService.
     *
     * @return The LogService object.
     */
    @Override
    public LogService getLogger() {

        // The same object as getProblemReporter(), typed as the interface; null before
        // configure().
        return problemReporter;
    }

    /**
     * Get the Problem Reporter.
     *
     * @return The LogServiceImpl object.
     */
    @Override
    public LogServiceImpl getProblemReporter() {

        return problemReporter;
    }

    /**
     * Get the Exporter.
     *
     * @return {@link Exporter} The Exporter object.
     */
    @Override
    public Exporter getExporter() {

        return exporterService;
    }

    //
    // Override Android Service operations
    //

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {

        // Set first, so hasInstance() becomes true before any other setup.
        instance = this;
        // The engine's utilities (the database key among them) read the service's context.
        Utils.init(this);
        // Throwable is caught so a native loading failure does not crash service creation;
        // configure() later reports it as WEBRTC_ERROR.
        if (!webrtcInitStarted) {
            webrtcInitStarted = true;
            try {
                PeerConnectionFactory.InitializationOptions.Builder builder = PeerConnectionFactory.InitializationOptions.builder(this);
                builder.setEnableInternalTracer(false);
                PeerConnectionFactory.initialize(builder.createInitializationOptions());
                webrtcReady = true;
            } catch (Throwable ex) {
                Log.e(LOG_TAG, "WebRTC initialisation failed: " + ex.getMessage());
            }
        }

        // The reconnect loop and scheduleWakeup check this flag.
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The engine is up: the application's core starts its services and the screens hear of it.
        TwinmeApplicationImpl application = TwinmeApplicationImpl.getInstance(this);
        if (application != null) {
            // Also reached when the wakeup alarm from scheduleWakeup starts the service again.
            application.onEngineStarted(this);
        }
        // START_STICKY asks the system to recreate the service after it kills the process.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {

        // Each enabled service gets onDestroy before the instance is cleared.
        for (EvrorenService service: services) {
            if (service.isServiceOn()) {
                service.onDestroy();
            }
        }
        // The process exits right after, which also resets the static flags for the next launch.
        instance = null;

        // Force the process to exit.
        System.exit(2);
    }

    @Override
    public StorageService getStorage() {

        return storageService;
    }

    @Override
    public StorageServiceImpl getStorageService() {

        return storageService;
    }

    @Override
    public org.ixnonor.f.b_2 getServerEndpoint() {

        return serverEndpoint;
    }

    @Override
    public OutboundService getOutboundService() {

        return outboundService;
    }

    @Override
    public String getDeviceIdentifier() {

        // A null Android id gives "androidnull", since string concatenation writes null as text.
        return "android" + getAndroidId();
    }

    public LogSink getLogSink() {

        return logSink;
    }

    public final Map<String, EvrorenTypes.ServiceInfo> getServiceMap() {

        // Unlike getServiceStatuses, it includes disabled services and keys them by service name;
        // a repeated name keeps the later service.
        Map<String, EvrorenTypes.ServiceInfo> info = new HashMap<>();
        for (EvrorenService service : services) {
            info.put(service.getServiceName(), service.getServiceInfo());
        }
        return info;
    }

    @Override
    public ManagementService getManagementService() {

        return managementService;
    }

    @Override
    public AccountService getAccountService() {

        return accountService;
    }

    @Override
    public PeerService getPeerService() {

        return peerService;
    }

    @Override
    public NotificationService getNotificationService() {

        return notificationService;
    }

    @Override
    public TwincodeService getPropertyService() {

        // Returns the same twincode service as getTwincodeService(), typed as the public
        // interface.
        return twincodeService;
    }

    @Override
    public TwincodeServiceImpl getTwincodeService() {

        return twincodeService;
    }

    @Override
    public String getClientId() {

        return configuration.clientId;
    }

    @Override
    public String getClientSecret() {

        return configuration.clientSecret;
    }

    @Override
    public NetworkService getNetworkService() {

        return networkService;
    }

    @Override
    public SessionService getSessionService() {

        return sessionService;
    }

    @Override
    public AuthService getAuthService() {

        return authService;
    }

    @Override
    public String getFingerprint() {

        return  fingerprint;
    }

    /**
     * Gives clients bound in the same process direct access to the running instance.
     */
    class LocalBinder extends Binder {

        public EvrorenImpl getService() {

            return EvrorenImpl.this;
        }
    }

    /**
     * Get the Android device unique identifier.
     *
     * @return the device identifier.
     */
    @Override
    public String getAndroidId() {

        // Not synchronized; two threads may both read the setting, which only repeats the same
        // lookup.
        if (androidId == null) {
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return androidId;
    }

    /**
     * Returns at the first failure: missing settings, key creation, fingerprint and connection
     * creation give LIBRARY_ERROR with no service created, while a database failure gives
     * DATABASE_ERROR after all services have been set up.
     */
    public ErrorCode configure(Evroren.EvrorenSettings configuration) {

        // The lock covers only the checks, the copy and key creation; the rest runs without it.
        synchronized (stateLock) {
            Utils.init(this);
            // The five required fields are checked before anything is created.
            if (configuration.applicationName == null || configuration.applicationVersion == null
                    || configuration.clientId == null || configuration.clientSecret == null
                    || configuration.certificateSerial == null) {
                return ErrorCode.LIBRARY_ERROR;
            }
            this.configuration.applicationName = configuration.applicationName;
            this.configuration.applicationVersion = configuration.applicationVersion;
            this.configuration.clientId = configuration.clientId;
            this.configuration.clientSecret = configuration.clientSecret;
            this.configuration.certificateSerial = configuration.certificateSerial;
            // Must succeed before openDatabase, which reads its key and newKey flag.
            databaseKeys = DatabaseKeyInfo.create(this.logSink, this.configuration);
            if (databaseKeys == null) {
                return ErrorCode.LIBRARY_ERROR;
            }
        }

        logSink.configure(configuration.logConfiguration);

        // A failure here usually means the package's signing data is missing or unreadable.
        String fingerprint = computeFingerprint();
        if (fingerprint == null) {
            return ErrorCode.LIBRARY_ERROR;
        }

        c.a.a.k.c(30 * 1000);
        c.a.a.k.a(30 * 1000);
        c.a.a.k.b(3 * 60 * 1000);
        // The certificate fingerprint and the application name and version go into the server
        // parameters used to build the connection.
        c.a.a.n serverParams = new c.a.a.n(this, true, "ws.messaging.example", 443, "messaging.example", "/evroren/server",
                configuration.applicationName, configuration.applicationVersion, "", fingerprint);
        try {
            // A constructor failure with o returns before any service exists, leaving every
            // service field null.
            connection = new c.a.a.m(this, serverParams, defaultServers);

        } catch (o evrorenException) {
            return ErrorCode.LIBRARY_ERROR;
        }

        // Created and configured first but added to the list last, so its lifecycle callbacks run
        // after those of every other service.
        twincodeService = new TwincodeServiceImpl(this, connection);
        twincodeService.configure(configuration.twincodeConfiguration);
        this.configuration.twincodeConfiguration = (TwincodeService.TwincodeServiceConfiguration) twincodeService.getConfiguration();

        // Each service is created on the shared connection, appended, configured, and its
        // effective configuration copied back into the stored settings.
        networkService = new NetworkServiceImpl(this, connection);
        // First in the list, so it hears connect and disconnect before the other services.
        services.add(networkService);
        networkService.configure(configuration.networkConfiguration);
        this.configuration.networkConfiguration = (NetworkService.NetworkServiceConfiguration) networkService.getConfiguration();

        sessionService = new SessionServiceImpl(this, connection);
        services.add(sessionService);
        sessionService.configure(configuration.sessionConfiguration);
        this.configuration.sessionConfiguration = (SessionService.SessionServiceConfiguration) sessionService.getConfiguration();

        authService = new AuthServiceImpl(this, connection);
        services.add(authService);
        authService.configure(configuration.authConfiguration);
        this.configuration.authConfiguration = (AuthService.AuthServiceConfiguration) authService.getConfiguration();

        storageService = new StorageServiceImpl(this, connection);
        services.add(storageService);
        storageService.configure(configuration.storageConfiguration);
        this.configuration.storageConfiguration = (StorageService.StorageServiceConfiguration) storageService.getConfiguration();

        this.problemReporter = new LogServiceImpl(this, connection);
        services.add(problemReporter);
        problemReporter.configure(configuration.logServiceConfiguration);
        this.configuration.logServiceConfiguration = (LogService.LogServiceConfiguration) this.problemReporter.getConfiguration();

        this.exporterService = new ExporterImpl(this, connection);
        services.add(exporterService);
        exporterService.configure(configuration.exporterConfiguration);
        this.configuration.exporterConfiguration = (Exporter.ExporterConfiguration) exporterService.getConfiguration();

        this.outboundService = new OutboundServiceImpl(this, connection);
        services.add(outboundService);
        outboundService.configure(configuration.outboundConfiguration);
        this.configuration.outboundConfiguration = (OutboundService.OutboundServiceConfiguration) outboundService.getConfiguration();

        this.managementService = new ManagementServiceImpl(this, connection);
        services.add(managementService);
        managementService.configure(configuration.managementConfiguration);
        this.configuration.managementConfiguration = (ManagementService.ManagementServiceConfiguration) managementService.getConfiguration();

        this.accountService = new AccountServiceImpl(this, connection);
        services.add(accountService);
        accountService.configure(configuration.accountConfiguration);
        this.configuration.accountConfiguration = (AccountService.AccountServiceConfiguration) accountService.getConfiguration();

        peerService = new PeerServiceImpl(this, connection);
        services.add(peerService);
        peerService.configure(configuration.peerConfiguration);
        this.configuration.peerConfiguration = (PeerService.PeerServiceConfiguration) peerService.getConfiguration();

        notificationService = new NotificationServiceImpl(this, connection);
        services.add(notificationService);
        notificationService.configure(configuration.notificationConfiguration);
        this.configuration.notificationConfiguration = (NotificationService.NotificationServiceConfiguration) notificationService.getConfiguration();
        // The application's notification center records its notifications with this service.
        unnamed.NotificationCenter.onNotificationServiceCreated(this, notificationService);

        // Optional extension service.
        ServiceExtensionFactory factory = EvrorenImpl.serviceExtensionFactory;
        if (factory != null) {
            // The factory may return null, in which case no extension is added; a non-null one
            // receives the network configuration.
            EvrorenService extension = factory.create(this, connection);
            if (extension != null) {
                extension.configure(configuration.networkConfiguration);
                services.add(extension);
            }
        }
        services.add(twincodeService);

        // The library is configured only when every service is configured.
        boolean allConfigured = true;
        // Every service counts here, including ones that are switched off.
        for (EvrorenService service: services) {
            allConfigured = allConfigured && service.isConfigured();
        }

        // Report uncaught exceptions and exit the process.
        Thread.UncaughtExceptionHandler handler = (Thread thread, Throwable ex) -> {
            problemReporter.error(LOG_TAG, "DefaultUncaughtExceptionHandler", ex);
            System.exit(2);
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);

        reconnectListener = new f() {
            @Override
            public void a() {
                notifyDisconnected();
            }
        };

        c.a.a.r.c_2.c().a("vCard", "vcard-temp", new c.a.b.b.a_2());
        c.a.a.r.c_2.c().a("ping", "", new PingProvider());

        // Answer each ping with a pong.
        this.connection.a(message -> {
            if (message instanceof Ping) {
                c.a.a.q.f pong = new Pong(message);
                String to = message.getFrom();
                pong.setFrom(message.getTo());
                pong.setTo(to);

                try {
                    connection.c(pong);
                } catch (Exception exception) {
                    Logger.error(LOG_TAG, "Send pong failed ", new Object[]{exception.getMessage()});
                }
                // Each ping moves the wakeup alarm another 7 minutes ahead.
                scheduleWakeup();
            }
        }, message -> message instanceof Ping);

        if (!EvrorenImpl.loggerInitialized) {
            b.c.b.b.a_2.a(new b.c.a.a.a_2());
            EvrorenImpl.loggerInitialized = true;
        }

        // Two passes, so every enabled service has run onConfigure before any of them gets
        // onEvrorenReady.
        for (EvrorenService service: services) {
            if (service.isServiceOn()) {
                service.onConfigure();
            }
        }


        for (EvrorenService service: services) {
            if (service.isServiceOn()) {
                service.onEvrorenReady();
            }
        }

        try {
            openDatabase();

        } catch (Exception exception) {
            Log.e(LOG_TAG, "Cannot open the database: " + exception.getMessage());

            // Returning here skips setConfigured and the reconnect loop, so no connection is
            // attempted.
            return ErrorCode.DATABASE_ERROR;
        }

        if (allConfigured) {
            setConfigured();
        }

        // Started even when not configured, and the thread then returns at once.
        startReconnectLoop();

        if (!webrtcReady) {
            // Checked after the loop has started, so a WebRTC failure still leaves the engine
            // connecting while this code is returned.
            return ErrorCode.WEBRTC_ERROR;
        }

        return isConfigured() ? ErrorCode.SUCCESS : ErrorCode.WRONG_LIBRARY_CONFIGURATION;
    }

    @Override
    public void disconnect() {

        // Does nothing when not connected or not configured; a failure while disconnecting is only
        // logged.
        if (isConnected()) {
            try {
                connection.a();

            } catch (Exception exception) {
                Log.e(LOG_TAG, "disconnect exception=" + exception);
            }
        }
    }

    @Override
    public void assertNull(String tag, Object object, boolean dumpStack, String message) {

        // Reports only when the object is non-null, which is the failing case for this check.
        if (object == null) {
            return;
        }

        // Before configure() there is no log service and the report is dropped.
        if (this.problemReporter == null) {
            return;
        }

        // Lines are: a header with the current time in milliseconds, a blank line, the tag, the
        // check name, the offending object and the optional message.
        StringBuilder report = new StringBuilder();
        report.append("Problem Report - ");
        report.append(System.currentTimeMillis());
        report.append("\n\n");
        report.append(tag);
        report.append("\n");
        report.append("assertNull failed\n");
        report.append("object=");
        report.append(object);
        report.append("\n");
        if (message != null) {
            report.append(message);
            report.append("\n");
        }

        Exception exception = null;
        if (dumpStack) {
            try {
                // Throwing and catching a new exception records the current call stack, so the
                // report shows the code that made the failed check.
                throw new Exception();

            } catch (Exception temporaryException) {
                exception = temporaryException;
                exception.fillInStackTrace();
            }
        }

        this.problemReporter.submitReport(report, exception);
    }

    @Override
    public void assertNotNull(String tag, Object object, boolean dumpStack, String message) {

        // A null object is the failing case here; no object line is written since it would only
        // read null.
        if (object != null) {
            return;
        }

        if (this.problemReporter == null) {
            return;
        }

        StringBuilder report = new StringBuilder();
        report.append("Problem Report - ");
        report.append(System.currentTimeMillis());
        report.append("\n\n");
        report.append(tag);
        report.append("\n");
        report.append("assertNotNull failed\n");
        if (message != null) {
            report.append(message);
            report.append("\n");
        }

        Exception exception = null;
        if (dumpStack) {
            try {
                throw new Exception();

            } catch (Exception temporaryException) {
                exception = temporaryException;
                exception.fillInStackTrace();
            }
        }

        this.problemReporter.submitReport(report, exception);
    }

    @Override
    public void assertEqual(String tag, Object object1, Object object2, boolean dumpStack,
                            String message) {

        // Null-safe comparison: two nulls are equal, and otherwise object1.equals(object2)
        // decides, so null versus "a" fails and "a" versus "a" passes.
        if (object1 == null ? object2 == null : object1.equals(object2)) {
            return;
        }

        if (this.problemReporter == null) {
            return;
        }

        StringBuilder report = new StringBuilder();
        report.append("Problem Report - ");
        report.append(System.currentTimeMillis());
        report.append("\n\n");
        report.append(tag);
        report.append("\n");
        report.append("assertEqual failed\n");
        report.append("object1=");
        report.append(object1);
        report.append("\n");
        report.append("object2=");
        report.append(object2);
        report.append("\n");
        if (message != null) {
            report.append(message);
            report.append("\n");
        }

        Exception exception = null;
        if (dumpStack) {
            try {
                throw new Exception();

            } catch (Exception temporaryException) {
                exception = temporaryException;
                exception.fillInStackTrace();
            }
        }

        this.problemReporter.submitReport(report, exception);
    }

    @Override
    public void assertTrue(String tag, boolean result, boolean dumpStack, String message) {

        // Reports only when result is false.
        if (result) {
            return;
        }

        if (this.problemReporter == null) {
            return;
        }

        StringBuilder report = new StringBuilder();
        report.append("Problem Report - ");
        report.append(System.currentTimeMillis());
        report.append("\n\n");
        report.append(tag);
        report.append("\n");
        report.append("assertTrue failed\n");
        if (message != null) {
            report.append(message);
            report.append("\n");
        }

        Exception exception = null;
        if (dumpStack) {
            try {
                throw new Exception();

            } catch (Exception temporaryException) {
                exception = temporaryException;
                exception.fillInStackTrace();
            }
        }

        this.problemReporter.submitReport(report, exception);
    }

    @Override
    public void assertNotReached(String tag, boolean dumpStack, String message) {

        // Unconditional: every call submits a report once the log service exists.
        if (this.problemReporter == null) {
            return;
        }

        StringBuilder report = new StringBuilder();
        report.append("Problem Report - ");
        report.append(System.currentTimeMillis());
        report.append("\n\n");
        report.append(tag);
        report.append("\n");
        report.append("assertNotReached failed\n");
        if (message != null) {
            report.append(message);
            report.append("\n");
        }

        Exception exception = null;
        if (dumpStack) {
            try {
                throw new Exception();

            } catch (Exception temporaryException) {
                exception = temporaryException;
                exception.fillInStackTrace();
            }
        }

        this.problemReporter.submitReport(report, exception);
    }

    @Override
    public void reportException(String tag, String message, Exception exception) {

        if (this.problemReporter == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Problem Report - ");
        sb.append(System.currentTimeMillis());
        sb.append("\n\n");
        sb.append(tag);
        sb.append("\n");
        // Uses the same check line as assertNotReached; the caller's exception is attached instead
        // of a captured stack.
        sb.append("assertNotReached failed\n");
        if (message != null) {
            sb.append(message);
            sb.append("\n");
        }

        this.problemReporter.submitReport(sb, exception);
    }

    @Override
    public void reportError(String tag, String message, Throwable exception) {

        if (this.problemReporter == null) {
            return;
        }

        // Forwarded to the log service's error method without building a report.
        this.problemReporter.error(tag, message, exception);
    }

    @Override
    public String buildAccountAddress(String identifier) {

        // Lower-casing with Locale.US keeps the result the same in every device locale; the result
        // of c_2.c is joined to a fixed domain suffix.
        return c.a.a.t.c_2.c(identifier.toLowerCase(Locale.US)) + "@messaging.example";
    }

    @Override
    public void resetConnection() {

        // Has no effect before configure() has succeeded.
        if (!isConfigured()) {
            return;
        }

        if (!isConnected()) {
            // Resetting the delays and setting retryDelay to 0 makes the woken loop go straight to
            // the network check and a connect attempt without a retry wait.
            networkBackoff = 16;
            retryDelay = 0;
            reconnectBackoff = 64;

            if (networkService != null) {
                networkService.wakeup();
            }
            // Both conditions are signalled, because the loop may be in either wait.
            connectLock.lock();
            connectCondition.signalAll();
            connectLock.unlock();
            retryLock.lock();
            retryCondition.signalAll();
            retryLock.unlock();
        }
    }

    @Override
    public void setServerEndpoint(org.ixnonor.f.b_2 endpoint) {

        // Only stored here; getServerEndpoint returns it and it stays null until set.
        this.serverEndpoint = endpoint;
    }

    public void addListener(EvrorenService.Listener listener) {

        // Only services enabled at the time of the call receive the listener; services enabled
        // later do not get it.
        for (EvrorenService service: services) {
            if (service.isServiceOn()) {
                service.addListener(listener);
            }
        }
    }

    public static boolean isEnabled() {

        // Always true.
        return true;
    }
}
