package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the engine's services: the core and the connection it runs on, its configuration, its
 * observers, its request counters and the lifecycle hooks that the core calls.
 */
public abstract class ActionHandler {

    /**
     * Service names, indexed by the service id of a configuration.
     */
    public static final String[] NAMES = {
            "", "account", "image", "", "management", "notification", "", "", "", "", "", "", "migration", "", "", "", "",
            "backup", "repository", "room", "group"
    };

    public final AbstractEvrorenImpl evroren;
    public final ServiceConfig transport;
    /**
     * The core's serializer registry: codecs of this service register there, packets are written
     * with it.
     */
    public final ActionDispatcher dispatcher;
    public final ExecutorService executor;
    public final CopyOnWriteArrayList observers = new CopyOnWriteArrayList();
    public ServiceConfiguration configuration;
    /** Where the service's configuration is stored; null for a core that keeps none. */
    public final ConfigurationStore configurationStore;
    public volatile boolean enabled;
    public volatile boolean serviceOn;

    public final AtomicLong requestCount = new AtomicLong(0L);
    public final AtomicLong responseCount = new AtomicLong(0L);
    public final AtomicLong eventCount = new AtomicLong(0L);
    public final AtomicLong errorCount = new AtomicLong(0L);
    public final AtomicLong pendingCount = new AtomicLong(0L);
    public final AtomicLong timeoutCount = new AtomicLong(0L);
    public final AtomicLong retryCount = new AtomicLong(0L);

    public ActionHandler(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        this.evroren = evroren;
        this.transport = transport;
        this.dispatcher = evroren.buffer;
        this.executor = evroren.executor;
        // The service's settings file is named after its class, next to the core's secured preferences.
        SecurePreferencesManager preferences = evroren instanceof AndroidCore ? ((AndroidCore) evroren).preferencesManager : null;
        this.configurationStore = preferences == null ? null : new ConfigurationStore(preferences.openPreferences(getClass().getSimpleName()), preferences);
    }

    /**
     * Takes the configuration the core read for this service; enabled follows it.
     */
    public void configure(ServiceConfiguration configuration) {
        this.configuration = configuration;
        this.enabled = configuration.enabled;
    }

    public void addObserver(Object observer) {
        this.observers.addIfAbsent(observer);
    }

    public void removeObserver(Object observer) {
        this.observers.remove(observer);
    }

    /**
     * The time that stamps requests; each request sent uses it as its id.
     */
    public long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Sends a packet on the connection. Nothing is sent while the service is off.
     */
    public ErrorCode sendPacket(BinaryPacketIQ packet) {
        if (!this.serviceOn) {
            return ErrorCode.EVROREN_OFFLINE;
        }
        byte[] data;
        try {
            data = packet.serialize(this.dispatcher);
        } catch (CodecException exception) {
            this.errorCount.incrementAndGet();
            return ErrorCode.LIBRARY_ERROR;
        }
        this.requestCount.incrementAndGet();
        Counter counter = this.evroren.counters.computeIfAbsent(getClass().getSimpleName(), name -> new Counter());
        if (!this.transport.send(data)) {
            this.errorCount.incrementAndGet();
            counter.addError();
            return ErrorCode.EVROREN_OFFLINE;
        }
        counter.add(data.length);
        return ErrorCode.SUCCESS;
    }

    /**
     * Counts a response to one of this service's requests.
     */
    public void recordRequestId(long requestId) {
        this.responseCount.incrementAndGet();
    }

    public void onResponse(TypedRecord response) {
        recordRequestId(response.requestId);
    }

    /**
     * Whether a record addressed to the given service id is for this service.
     */
    public boolean matches(long serviceId) {
        ServiceConfiguration configuration = this.configuration;
        return configuration != null && configuration.serviceId == serviceId;
    }

    /**
     * A record that the core routed to this service.
     */
    public void handle(TypedRecord record) {
        this.eventCount.incrementAndGet();
        onResponse(record);
    }

    /**
     * The engine starts: the service waits for the connection before it sends.
     */
    public void onStart() {
        this.serviceOn = false;
    }

    /**
     * The connection is up: the service may send.
     */
    public void onConnect() {
        this.serviceOn = true;
    }

    /**
     * The connection is gone: the service stops sending.
     */
    public void onStop() {
        this.serviceOn = false;
    }

    /**
     * Takes up a configuration that changed since it was given: enabled follows it again.
     */
    public void onRefresh() {
        ServiceConfiguration configuration = this.configuration;
        if (configuration != null) {
            this.enabled = configuration.enabled;
        }
    }

    /**
     * The server gave a new configuration: the service takes its own up again.
     */
    public void onRepositoryChanged(Repository repository) {
        onRefresh();
    }

    /**
     * The account is reset: counters start again.
     */
    public void onReset() {
        this.requestCount.set(0L);
        this.responseCount.set(0L);
        this.eventCount.set(0L);
        this.errorCount.set(0L);
        this.pendingCount.set(0L);
        this.timeoutCount.set(0L);
        this.retryCount.set(0L);
    }

    /**
     * Sends the packet from the handler's executor, in the order the packets were enqueued.
     */
    public void enqueue(BinaryPacketIQ packet) {
        executor.execute(() -> sendPacket(packet));
    }

    /** The text of the string resource, in the application's language. */
    public String getString(int resourceId) {
        return evroren.application.getString(resourceId);
    }

    /** Shows the text briefly on the screen, from the main thread. */
    public void showToast(String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(evroren.application, text, Toast.LENGTH_SHORT).show());
    }

    /**
     * Runs the work on the handler's executor, after the work already queued there.
     */
    public void runWhenReady(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Signs in with an account's secured configuration and key. Only the account service holds an
     * account: the other services answer that they don't do it.
     */
    public void authenticate(AccountSecuredConfiguration configuration, byte[] authKey, RequestResultCallback callback) {
        callback.onResult(ErrorCode.FEATURE_NOT_IMPLEMENTED, null);
    }
}
