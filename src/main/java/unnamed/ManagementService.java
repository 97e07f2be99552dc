/*
 * Runs a management service on top of ActionHandler: it registers a set of packet codecs, reports
 * device, application and power statistics when the connection comes up, queues analytics events
 * and coded errors and sends them out, and applies configuration answers that set the environment
 * id, schedule the next refresh and hand a new Repository to every enabled service. Each request
 * that expects an answer is stored in pendingRequests under an id taken from currentTime(), and
 * onResponse removes it to retry a batch, call back a result or schedule a validation. The push
 * token and variant are loaded in onStart, saved when they change and sent as a PingEvent once an
 * environment id is known. buildDiagnostics runs SQL consistency queries on the local database and
 * joins their tables with power, connection, timezone and counter summaries into one text report.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.ixnonor.ConnectionStats;

/**
 * Three monitors are in use: this guards pendingRequests, the timers and the push fields;
 * pendingEvents guards itself; pendingErrors guards itself together with errorCount and
 * errorWindowStart. Sends happen outside these locks.
 */
public final class ManagementService extends ActionHandler {
    /**
     * Codec for UuidIQ records, built in the static block and registered with the dispatcher by
     * the constructor.
     */
    public static final EventRecordSerializer CONFIG_SERIALIZER;
    /**
     * Codec used to build every CodedErrorEvent queued by reportError.
     */
    public static final ValueCodec ERROR_EVENT_CODEC;
    /**
     * Serializer for the DeviceEvent that sendStatistics sends.
     */
    public static final EventRecordSerializer DEVICE_EVENT_SERIALIZER;
    /**
     * Both configuration codecs build ConfigurationIQ with the same version and byte and differ
     * only in their UUID, so the handler byte given in the constructor is what tells the two
     * apart.
     */
    public static final RecordCodec CONFIGURATION_CODEC;
    public static final RecordCodec CONFIGURATION_UPDATE_CODEC;
    /**
     * Codec for the PingEvent that carries the push token in registerPushToken.
     */
    public static final RecordCodec2 PING_EVENT_CODEC;
    /**
     * Codec for the MapRecord that carries a batch of queued events in flushPendingEvents.
     */
    public static final TypedRecordSerializer RECORD_LIST_CODEC;
    public static final ValueCodec TEXT_EVENT_CODEC;
    /**
     * The three state codecs come from BinaryPacketIQ.createType and are each given their own
     * ServiceEventHandler in the constructor.
     */
    public static final BaseCodec STATE_CODEC_ONE;
    public static final BaseCodec STATE_CODEC_TWO;
    public static final BaseCodec STATE_CODEC_THREE;
    // our own id: the code doesn't give the original's
    public static final ValueCodec RESULT_CODEC = new ValueCodec(UUID.fromString("0b4f2a47-6c1e-4d3b-9a85-3e7d1c9f6b20"), 1, TypedRecord.class, (byte) 6);

    /**
     * Read without a lock; it is set from local settings, from stored preferences in onStart, or
     * from a configuration answer, and is cleared by onReset.
     */
    public volatile UUID environmentId;
    /**
     * Handle of the pending configuration refresh; read, cancelled and replaced only while holding
     * this.
     */
    @Nullable public TimerHandle refreshTimer;
    /**
     * Handle of the pending validation; read, cancelled and replaced only while holding this.
     */
    @Nullable public TimerHandle validateTimer;

    // Guarded-by: ManagementService
    public volatile String pushToken;
    /**
     * Kept in step with pushToken: both are written together under this, and readers copy them
     * together under the same lock.
     */
    public volatile String pushVariant;
    /**
     * Starts true, and only updatePushToken clears it, so registerPushToken does nothing until a
     * token has been accepted through updatePushToken.
     */
    public volatile boolean tokenPending = true;

    /**
     * Placed in every CodedErrorEvent built by reportError.
     */
    public final UUID instanceId;
    /**
     * Events waiting to be sent in one batch; a failed batch is put back at the front by
     * onResponse.
     */
    public final ArrayList<NamedValues> pendingEvents = new ArrayList<>(16);
    /**
     * Bounded at 16 entries by reportError; flushErrors takes entries from the front.
     */
    public final ArrayList<CodedErrorEvent> pendingErrors = new ArrayList<>(16);
    /**
     * Device clock time, in milliseconds, at which the current error rate window began; starting
     * at 0 makes the first call open a new window.
     */
    public long errorWindowStart;
    /**
     * Decaying count of reportError calls, halved each time a window older than 10 seconds is
     * closed.
     */
    public int errorCount;
    /**
     * Maps a request id to what must happen when its answer arrives; each entry is removed once,
     * by onResponse.
     */
    public final HashMap<Long, PendingRequest> pendingRequests = new HashMap<>();
    /**
     * Replaced as a whole object by applyConfiguration, never changed in place, so a reader of the
     * volatile field sees a complete Repository.
     */
    public volatile Repository repositoryConfig;
    /**
     * Shared instance that schedules the refresh and validation tasks and builds the JobStatistics
     * used in reports.
     */
    public final AlarmJobManager jobManager = AlarmJobManager.instance;

    static {
        // Each codec pairs a UUID and a version with the record class it builds and a byte; the
        // same fields are registered with the dispatcher and, where answers are handled, given a
        // handler in the constructor.
        DEVICE_EVENT_SERIALIZER = new EventRecordSerializer(UUID.fromString("437466BB-B2AC-4A53-9376-BFE263C98220"), 3,
                DeviceEvent.class, (byte) 9);
        PING_EVENT_CODEC = new RecordCodec2(UUID.fromString("3c1115d7-ed74-4445-b689-63e9c10eb50c"), 1,
                PingEvent.class, (byte) 15);
        CONFIG_SERIALIZER = new EventRecordSerializer(UUID.fromString("3b726b45-c3fc-4062-8ecd-0ddab2dd1537"), 3,
                UuidIQ.class, (byte) 3);
        RECORD_LIST_CODEC = new TypedRecordSerializer(UUID.fromString("a2065d6f-a7aa-43cd-9c0e-030ece70d234"), 1,
                MapRecord.class, (byte) 11);
        TEXT_EVENT_CODEC = new ValueCodec(UUID.fromString("B3ED091A-4DB9-4C9B-9501-65F11811738B"), 1,
                TextEvent.class, (byte) 24);
        ERROR_EVENT_CODEC = new ValueCodec(UUID.fromString("debcf418-2d3d-4477-97e1-8f7b4507ce8a"), 1,
                CodedErrorEvent.class, (byte) 3);
        CONFIGURATION_CODEC = new RecordCodec(UUID.fromString("A0589646-2B24-4D22-BE5B-6215482C8748"), 3,
                ConfigurationIQ.class, (byte) 17);
        CONFIGURATION_UPDATE_CODEC = new RecordCodec(UUID.fromString("2ab7ff5b-3043-4cbb-bb12-dda405fcd285"), 3,
                ConfigurationIQ.class, (byte) 17);
        STATE_CODEC_ONE = BinaryPacketIQ.createType(UUID.fromString("e7596131-6e4d-47f1-b8a0-c747d3ae70f9"));
        STATE_CODEC_TWO = BinaryPacketIQ.createType(UUID.fromString("99286975-56dc-40d1-8df5-bce6b9e914f9"));
        STATE_CODEC_THREE = BinaryPacketIQ.createType(UUID.fromString("DF59B7F3-D0D3-4A96-9B7A-1671B1627AEF"));
    }

    /**
     * Sets up the starting state, registers every codec so incoming packets can be decoded, and
     * then binds a handler to each packet type this service answers.
     */
    public ManagementService(@NonNull AndroidCore core, @NonNull ServiceConfig config, UUID instanceId) {
        super(core, config);

        // Assigns the configuration field inherited from ActionHandler.
        configuration = new VersionInfo();
        this.instanceId = instanceId;
        errorCount = 0;
        errorWindowStart = 0;
        // An empty Repository stands in until the first configuration is applied, so readers of
        // repositoryConfig never find null.
        repositoryConfig = new Repository(new ConfigEntry[0], new ConfigEntry[0], null);

        // Registration comes before the handlers below so each handled packet type is already
        // known to the dispatcher.
        dispatcher.register(DEVICE_EVENT_SERIALIZER);
        dispatcher.register(PING_EVENT_CODEC);
        dispatcher.register(CONFIG_SERIALIZER);
        dispatcher.register(RECORD_LIST_CODEC);
        dispatcher.register(TEXT_EVENT_CODEC);
        dispatcher.register(ERROR_EVENT_CODEC);
        dispatcher.register(CONFIGURATION_CODEC);
        dispatcher.register(CONFIGURATION_UPDATE_CODEC);
        dispatcher.register(STATE_CODEC_ONE);
        dispatcher.register(STATE_CODEC_TWO);
        dispatcher.register(STATE_CODEC_THREE);

        // One ServiceEventHandler class serves five packet types; the byte given with each
        // registration is what distinguishes them.
        config.addHandler(CONFIGURATION_CODEC, new ServiceEventHandler(this, (byte) 0));
        config.addHandler(CONFIGURATION_UPDATE_CODEC, new ServiceEventHandler(this, (byte) 1));
        config.addHandler(STATE_CODEC_ONE, new ServiceEventHandler(this, (byte) 2));
        config.addHandler(STATE_CODEC_TWO, new ServiceEventHandler(this, (byte) 3));
        config.addHandler(STATE_CODEC_THREE, new ServiceEventHandler(this, (byte) 4));
        // The answers that carry only the error code of a request go to onResponse.
        dispatcher.register(RESULT_CODEC);
        // The lambda casts to TypedRecord, the class that RESULT_CODEC was built with.
        config.addHandler(RESULT_CODEC, packet -> handle((TypedRecord) packet));
    }

    /**
     * Stops the base service first, then drops both pending timers so no refresh or validation
     * runs after the stop.
     */
    @Override
    public final void onStop() {

        // Runs the stop steps of ActionHandler before the timers are cancelled.
        super.onStop();

        cancelTimers();
    }

    /**
     * Matches an answer to its stored request by id and acts on its kind; an answer with no stored
     * request, or a kind not tested below, is only recorded.
     */
    @Override
    public final void onResponse(@NonNull TypedRecord response) {

        final long requestId = response.requestId;
        // Called for every answer, whether or not a stored request matches.
        recordRequestId(requestId);

        final PendingRequest pendingRequest;
        synchronized (this) {
            // Removing under the same lock used by every put means each stored request is handled
            // by at most one answer.
            pendingRequest = pendingRequests.remove(requestId);
        }
        if (pendingRequest != null) {
            final ErrorCode errorCode = response.errorCode;

            if (pendingRequest instanceof ResultRequest resultRequest) {

                // A ResultRequest is completed with the answer's error code and a false value.
                resultRequest.callback.onResult(errorCode, Boolean.FALSE);

            } else if (pendingRequest instanceof BatchRequest batchRequest) {

                // Only these two codes bring the events back; any other code drops the batch.
                // Adding at index 0 keeps the failed events ahead of those queued since the batch
                // was taken.
                if (errorCode == ErrorCode.EVROREN_OFFLINE || errorCode == ErrorCode.TIMEOUT_ERROR) {
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, batchRequest.events);
                    }
                }
            } else if (pendingRequest instanceof StatsRequest) {

                // An answer to the statistics sent by sendStatistics starts the validation timer,
                // which scheduleValidation skips while the service is offline.
                scheduleValidation();
            }
        }
    }

    /**
     * Marks the service online and sends the device statistics at once, with the current time as
     * request id.
     */
    @Override
    public final void onConnect() {

        // Set before sending, so the answer handling and later calls that test serviceOn treat the
        // service as online.
        serviceOn = true;
        sendStatistics(currentTime());
    }

    /**
     * Clears this service's stored state: pending events are flushed first, then the base reset
     * runs, the preferences file is wiped, the environment id is forgotten and timers are
     * cancelled.
     */
    @Override
    public final void onReset() {

        // Flushing comes before the base reset, so queued events get a chance to go out while the
        // state from before the reset is still in place.
        flushPendingEvents();

        super.onReset();

        final SecurePreferencesManager preferencesManager = ((AndroidCore) evroren).preferencesManager;
        final PreferencesFile preferences = preferencesManager.openPreferences("ManagementService");
        // Clears the stored environment id and push token entries that onStart and updatePushToken
        // use.
        preferencesManager.resetPreferences(preferences);
        environmentId = null;

        cancelTimers();
    }

    /**
     * Queues a coded error for sending with a rate limit: calls are counted in a window that
     * halves the count when more than 10 seconds have passed since the window began, and a record
     * is dropped once the count reaches 16 or 16 records are already queued.
     */
    public final void reportError(@NonNull CodedError codedError, @Nullable ValueEncoder2 parameter,
                                  boolean crash, @Nullable Throwable exception) {

        // A crash with no exception gets a new Exception, whose stack trace is filled at
        // construction and so points at this call.
        if (crash && exception == null) {

            exception = new Exception();
        }

        // The device clock is used for rate limiting and the server-adjusted time from
        // currentTime() is stored in the record, so clock corrections do not move the window.
        final long deviceTime = System.currentTimeMillis();
        final long serverTime = currentTime();

        final CodedErrorEvent record = new CodedErrorEvent(ERROR_EVENT_CODEC, serverTime, instanceId,
                new SemanticVersion(evroren.buildInfo.version), codedError, parameter, crash, exception);
        synchronized (pendingErrors) {
            // Example: 15 calls inside 10 seconds leave errorCount at 15; a call 11 seconds after
            // the window opened halves it to 7 and counts itself as 8, so it is queued.
            if (deviceTime - errorWindowStart > 10000L) {
                errorCount /= 2;
                errorWindowStart = deviceTime;
            }
            // The count grows even for calls that are then dropped, so a steady burst keeps being
            // throttled until the count decays.
            errorCount++;
            // Since the increment comes first, at most 15 calls are accepted from a zero count
            // before throttling starts; the 16th call returns here.
            if (errorCount >= 16) {

                return;
            }
            if (pendingErrors.size() >= 16) {

                return;
            }

            pendingErrors.add(record);
        }
        // While offline the record just waits in pendingErrors; a later call to flushErrors sends
        // it.
        if (serviceOn) {

            flushErrors();
        }
    }

    /**
     * Sends queued error records one at a time, oldest first, until the queue is empty or a send
     * fails while the service is offline.
     */
    public final void flushErrors() {

        CodedErrorEvent record;
        while (true) {
            synchronized (pendingErrors) {
                if (pendingErrors.isEmpty()) {

                    return;
                }

                // The record is taken out under the lock but sent outside it, so reportError is
                // not blocked by a slow send.
                record = pendingErrors.remove(0);
            }
            // The returned code is only checked together with serviceOn below; a failed send while
            // still online moves on to the next record without requeuing.
            final ErrorCode status = sendPacket(record);
            if (status != ErrorCode.SUCCESS && !serviceOn) {

                // Put the record back in the pending list.
                synchronized (pendingErrors) {
                    // Going back at index 0 keeps the original order for the next flush.
                    pendingErrors.add(0, record);
                }
                break;
            }
        }
    }

    /**
     * Sends every queued event as one MapRecord batch when online; the batch is stored as a
     * BatchRequest so onResponse can put the events back on an offline or timeout answer.
     */
    public final void flushPendingEvents() {

        if (!serviceOn) {

            return;
        }

        final ArrayList<NamedValues> events;
        synchronized (pendingEvents) {
            if (pendingEvents.isEmpty()) {

                return;
            }

            // Copying then clearing under one lock hands each event to exactly one batch, even if
            // enqueueEvent runs at the same time.
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }

        // The current time doubles as the request id that links the answer back to this batch.
        final long requestId = currentTime();
        final MapRecord batchEvent = new MapRecord(ManagementService.RECORD_LIST_CODEC, requestId, events);
        final BatchRequest pendingRequest = new BatchRequest(events);
        synchronized (this) {
            // Stored before sending, so an answer arriving right after sendPacket finds the
            // request.
            pendingRequests.put(requestId, pendingRequest);
        }
        sendPacket(batchEvent);
    }

    /**
     * Reads the volatile field once so the null and empty tests see the same value; an empty
     * string counts as no token.
     */
    public final boolean hasPushToken() {

        final String token = pushToken;
        return token != null && !token.isEmpty();
    }

    /**
     * Queues one event stamped with currentTime() and tries to send the queue at once; while
     * offline the event stays queued until a later flush.
     */
    public final void enqueueEvent(@NonNull String reqClass, @NonNull HashMap<String, String> attributes) {

        synchronized (pendingEvents) {
            pendingEvents.add(new NamedValues(reqClass, currentTime(), attributes));
            pendingEvents.size();
        }

        flushPendingEvents();
    }

    /**
     * Queues an error code as an event; a request id of 0 means no request.
     */
    public final void reportErrorCode(long requestId, @NonNull ErrorCode errorCode, @Nullable String message) {
        // Example: request id 42, TIMEOUT_ERROR and a null message give the attributes
        // errorCode=TIMEOUT_ERROR and requestId=42, queued as an "error" event.
        final HashMap<String, String> attributes = new HashMap<>();
        attributes.put("errorCode", errorCode.name());
        if (requestId != 0L) {
            attributes.put("requestId", Long.toString(requestId));
        }
        if (message != null) {
            attributes.put("message", message);
        }
        enqueueEvent("error", attributes);
    }

    /**
     * Cancels and forgets both timers; holding the same lock as scheduleRefresh and
     * scheduleValidation means a cancel and a reschedule cannot interleave between reading a
     * handle and clearing it.
     */
    public final void cancelTimers() {

        synchronized (this) {
            final TimerHandle rTimer = refreshTimer;
            if (rTimer != null) {
                rTimer.cancel();
                refreshTimer = null;
            }
            final TimerHandle vTimer = validateTimer;
            if (vTimer != null) {
                vTimer.cancel();
                validateTimer = null;
            }
        }
    }

    /**
     * Replaces any pending refresh with one that runs a ScheduledAction with byte 1 after delay
     * milliseconds; applyConfiguration supplies the delay.
     */
    public final void scheduleRefresh(long delay) {

        synchronized (this) {
            final TimerHandle rTimer = refreshTimer;
            // The earlier timer is cancelled so that at most one refresh stays pending.
            if (rTimer != null) {
                rTimer.cancel();
            }

            refreshTimer = jobManager.scheduleTaskAfter("Refresh configuration", new ScheduledAction(this, (byte) 1),
                    delay, 4);
        }
    }

    /**
     * Starts a validation 10 seconds from now, replacing any one already pending; nothing is
     * scheduled while the service is offline.
     */
    public final void scheduleValidation() {

        if (!serviceOn) {

            return;
        }

        synchronized (this) {

            final TimerHandle vTimer = validateTimer;
            if (vTimer != null) {
                vTimer.cancel();
            }

            // The ScheduledAction byte 0 here and byte 1 in scheduleRefresh are how the two timed
            // tasks are told apart.
            validateTimer = jobManager.scheduleTaskAfter("Validate configuration",
                    new ScheduledAction(this, (byte) 0), 10000L, 1);
        }
    }

    /**
     * Accepts a push token only for an empty variant or one of the two named variants; a new pair
     * is stored in memory and in preferences and then registered with the server, while an
     * unchanged pair is ignored.
     */
    public final void updatePushToken(String variant, String token) {
        // variant must not be null: isEmpty is called on it before any other test.
        if (!variant.isEmpty() && !"Firebase".equals(variant) && !"Huawei".equals(variant)) {

            return;
        }

        synchronized (this) {
            // Objects.equals lets a null token match a null stored token, so repeating the same
            // call does nothing.
            if (Objects.equals(token, pushToken) && variant.equals(pushVariant)) {

                return;
            }

            pushToken = token;
            pushVariant = variant;
            // Clearing this flag is what allows registerPushToken to send.
            tokenPending = false;
        }

        final PreferencesFile preferences = ((AndroidCore) evroren).preferencesManager.openPreferences("ManagementService");
        preferences.getEditor().putString("PushNotificationToken", token);
        preferences.getEditor().putString("PushNotificationVariant", variant);
        // Both entries are written through one editor before apply, so onStart later reads them as
        // a pair.
        preferences.apply();
        registerPushToken();
    }

    /**
     * Sends the current token and variant with the environment id as a PingEvent; nothing is sent
     * until a token has been accepted, while offline, or when the environment id, token or variant
     * is missing.
     */
    public final void registerPushToken() {

        if (tokenPending || !serviceOn) {

            return;
        }

        final UUID envId = environmentId;
        final String token;
        final String variant;
        // Token and variant are copied under the lock so the pair sent was written together.
        synchronized (this) {
            token = pushToken;
            variant = pushVariant;
        }

        if (envId == null || token == null || variant == null) {

            return;
        }

        final long requestId = currentTime();
        final PingEvent pingEvent = new PingEvent(requestId, ManagementService.PING_EVENT_CODEC, variant, token, envId);
        synchronized (this) {
            // The request is stored under the same id as the PingEvent so onResponse can find and
            // remove it.
            pendingRequests.put(requestId, new TextPair(variant, token));
        }
        sendPacket(pingEvent);
    }

    /**
     * Adopts a configuration answer: checks or sets the environment id, schedules the next refresh
     * at half the refresh period, builds a new Repository from the server, peer and port lists and
     * passes it to every enabled service.
     */
    public final void applyConfiguration(@NonNull final ConfigurationIQ configuration) {

        final UUID configurationEnvId = configuration.environment;
        final UUID currentEnvId = environmentId;
        // The first configuration simply sets the id; a later one with a different id raises an
        // ENVIRONMENT_ID event holding the old and new ids, then the new id is still adopted.
        if (currentEnvId == null) {
            environmentId = configurationEnvId;

        } else if (!configurationEnvId.equals(currentEnvId)) {
            final ValueEncoder2 parameters = new ValueEncoder2((byte) 1);
            parameters.items.add(new Pair<>(Category.ENVIRONMENT_ID, currentEnvId));
            parameters.items.add(new Pair<>(Category.ENVIRONMENT_ID, configuration.environment));
            evroren.dispatchEvent(ErrorReason.ENVIRONMENT_ID, parameters);
            environmentId = configuration.environment;
        }

        // The refresh period is in seconds, schedule the next refresh at the half of the period.
        long delay = Math.max(120, configuration.refreshPeriod);

        // Seconds to milliseconds, halved: a period of 3600 gives 1,800,000 ms, while a period of
        // 60 is raised to 120 and gives 60,000 ms.
        scheduleRefresh(delay * 1000 / 2);

        final Repository r = new Repository(configuration.serverList, configuration.peerList, configuration.portList);
        r.flags = configuration.flags;
        r.environmentId = configuration.environment;
        // The field is published before the services are told, so a service that reads
        // repositoryConfig while handling the change sees the new value.
        repositoryConfig = r;

        for (final ActionHandler service : evroren.services) {
            if (service.enabled) {

                service.onRepositoryChanged(r);
            }
        }
    }

    /**
     * Builds and sends a DeviceEvent with the environment id, the enabled services and versions,
     * hardware, software, power and connection details, timezone, locale and push data, and stores
     * a StatsRequest so its answer triggers a validation. Does nothing when the service is
     * disabled.
     */
    public final void sendStatistics(long requestId) {

        if (!enabled) {

            return;
        }

        // A locally configured environment id takes precedence over the one obtained from the configuration.
        final UUID configEnvId;
        // An id from local settings also overwrites environmentId, so later pings and answers use
        // it.
        final UUID newEnvId = evroren.settings.getUuid();
        if (newEnvId == null) {
            configEnvId = environmentId;

        } else {
            configEnvId = newEnvId;
            environmentId = newEnvId;
        }

        // Passing false here, as buildDiagnostics also does, yields the statistics for the
        // power-management entry.
        final JobStatistics power = jobManager.buildStatistics(false);

        final HashMap<String, String> services = new HashMap<>();
        for (final ActionHandler service : evroren.services) {
            if (service.enabled) {
                // Keyed by the name table entry for each service id, so the value is that
                // service's configuration version.
                services.put(ActionHandler.NAMES[service.configuration.serviceId],
                        service.configuration.version);
            }
        }
        final SerializerRegistry[] brokers = evroren.peers;
        if (brokers != null) {
            // Every broker writes the same key, so the map holds a single entry for it no matter
            // how many brokers there are.
            for (final SerializerRegistry broker : brokers) {
                services.put("kredbroker.evroren", "1.0");
            }
        }

        final HashMap<String, String> hardware = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        // cpu-abi always comes first; each following field is skipped when null, so the string
        // holds comma separated name:value pairs such as cpu-abi:x,device:y.
        sb.append("cpu-abi:").append(Build.CPU_ABI);
        String info = Build.DEVICE;
        if (info != null) sb.append(",device:").append(info);
        info = Build.HARDWARE;
        if (info != null) sb.append(",hardware:").append(info);
        info = Build.ID;
        if (info != null) sb.append(",id:").append(info);
        info = Build.MANUFACTURER;
        if (info != null) sb.append(",manufacturer:").append(info);
        info = Build.PRODUCT;
        if (info != null) sb.append(",product:").append(info);
        hardware.put("hardware", sb.toString());

        final LoadState app;
        app = evroren.getApplicationInfo();
        sb = new StringBuilder();
        // With no application info, the package is empty and the installer is written as "-"; a
        // missing installer alone also gives "-".
        sb.append("package:").append(app == null ? "" : (String)app.secondary);
        sb.append(",installer:").append(app == null || app.tertiary == null ? "-" : (String)app.tertiary);
        sb.append(",sdk:").append(Build.VERSION.SDK_INT);
        hardware.put("software", sb.toString());

        hardware.put("power-management", describePower(power));

        final String connect = describeConnection(true);
        if (connect != null) {
            hardware.put("connect-stats", connect);
        }

        // Raw offset in seconds without daylight saving: a zone of UTC+1 gives 3,600,000 / 1000 =
        // 3600.
        final int offset = TimeZone.getDefault().getRawOffset() / 1000;
        hardware.put("timezone", String.valueOf(offset));

        final String locale = Locale.getDefault().toString();

        final String pushToken;
        final String pushVariant;
        synchronized (this) {

            pushToken = this.pushToken;
            // The variant is sent only alongside a token, so a stored variant with no token is
            // reported as null.
            pushVariant = pushToken != null ? this.pushVariant : null;
        }

        final int state = jobManager.getState();
        final String brand = Build.BRAND;
        final String model = Build.MODEL;
        final DeviceEvent deviceEvent = new DeviceEvent(ManagementService.DEVICE_EVENT_SERIALIZER,
                requestId, state,
                configEnvId, pushVariant, pushToken, services,
                "android." + Build.VERSION.RELEASE, locale, hardware);
        synchronized (this) {
            // Stored before sending, so the answer is always matched and leads to
            // scheduleValidation in onResponse.
            pendingRequests.put(requestId, new StatsRequest());
        }
        sendPacket(deviceEvent);
    }

    /**
     * Builds a comma separated name:value string from the job statistics and system services:
     * bucket, restricted, power white list, low RAM, charging, battery, and a run entry of nine
     * colon separated values.
     */
    public static String describePower(@NonNull JobStatistics power) {

        final Context context = power.context;
        final StringBuilder description = new StringBuilder();
        description.append("bucket:");
        description.append(power.getBucket());
        description.append(",restricted:");
        description.append(power.isRestricted() ? "1" : "0");
        description.append(",power-white-list:");
        description.append(power.isPowerWhiteListed() ? "1" : "0");
        description.append(",low-ram:");
        // Reported as low RAM when the ActivityManager cannot be obtained.
        boolean isLowRam = true;
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            isLowRam = activityManager.isLowRamDevice();
        }
        description.append(isLowRam ? "1" : "0");
        // Falls back to the charging state held in the statistics when no BatteryManager is
        // available.
        boolean isCharging = power.charging;
        description.append(",charging:");
        final BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null) {
            isCharging = batteryManager.isCharging();
        }
        description.append(isCharging ? "1" : "0");
        description.append(",battery:");
        description.append(power.batteryLevel);
        // The run values come in a fixed order: run count, interactive count, scheduled, pending,
        // active, a literal 0, idle count, last use time and heartbeat.
        description.append(",run:");
        description.append(power.runCount);
        description.append(":");
        description.append(power.interactiveCount);
        description.append(":");
        description.append(power.scheduled);
        description.append(":");
        description.append(power.pending);
        description.append(":");
        description.append(power.active);
        description.append(":");
        description.append(0);
        description.append(":");
        description.append(power.idleCount);
        description.append(":");
        description.append(power.lastUseTime);
        description.append(":");
        description.append(power.heartbeat);

        return description.toString();
    }

    /**
     * Formats connection timings and error counts from the transport, or returns null when there
     * are no stats; sendStatistics passes true and buildDiagnostics passes false as the flush
     * argument to getConnectionErrors.
     */
    public final String describeConnection(boolean flush) {
        final ConnectionStats stats = transport.connectionStats;
        if (stats == null) {

            return null;
        }

        final StringBuilder description = new StringBuilder();
        // The four timing fields are always written, in the order dns, tcp, tls and txn.
        description.append("dnsTime:");
        description.append(stats.dnsTime);
        description.append(",tcpTime:");
        description.append(stats.tcpConnectTime);
        description.append(",tlsTime:");
        description.append(stats.tlsConnectTime);
        description.append(",txnTime:");
        description.append(stats.txnResponseTime);
        final ConnectionErrors errors = transport.getConnectionErrors(flush);
        if (errors != null) {
            // Each error count is appended only when non-zero, so a missing key in the output
            // means zero.
            if (errors.dnsErrors != 0) {
                description.append(",dnsError:");
                description.append(errors.dnsErrors);
            }
            if (errors.tcpErrors != 0) {
                description.append(",tcpError:");
                description.append(errors.tcpErrors);
            }
            if (errors.tlsErrors != 0) {
                description.append(",tlsError:");
                description.append(errors.tlsErrors);
            }
            if (errors.txnErrors != 0) {
                description.append(",txnError:");
                description.append(errors.txnErrors);
            }
            if (errors.tlsVerifyErrors != 0) {
                description.append(",tlsVerifyError:");
                description.append(errors.tlsVerifyErrors);
            }
            if (errors.tlsHostErrors != 0) {
                description.append(",tlsHostError:");
                description.append(errors.tlsHostErrors);
            }
            if (errors.proxyErrors != 0) {
                description.append(",proxyError:");
                description.append(errors.proxyErrors);
            }
            if (errors.wsCount != 0) {
                description.append(",wsCount:");
                description.append(errors.wsCount);
            }
        }
        description.append(",connect:");
        description.append(transport.connectCount.get());
        description.append(",rtt:");
        // The rtt and drift entries take evroren.lastSyncTime and evroren.lastUpdateTime.
        description.append(evroren.lastSyncTime);
        description.append(",drift:");
        description.append(evroren.lastUpdateTime);
        final ServerAddress proxy = transport.proxy;
        if (proxy != null) {
            description.append(",proxy:");
            // isSecure is tested first, so a secure ImageItem proxy reports 2; a non-secure
            // ImageItem reports 1 and any other proxy 3. No proxy entry is written when there is
            // none.
            if (proxy.isSecure()) {
                description.append("2");

            } else if (proxy instanceof ImageItem) {
                description.append("1");

            } else {
                description.append("3");
            }
        }

        return description.toString();
    }

    /**
     * Runs a fixed list of SQL queries on the local database, turning each non-empty result into a
     * titled text table, then appends power, connection, timezone and counter lines. A query with
     * no rows adds nothing and a failing query adds a section holding its exception.
     */
    public final String buildDiagnostics() {
        final DispatchWrapper db = evroren.databaseService.database;
        final ArrayList<ConsistencyCheck> checks = new ArrayList<>();

        //
        // Consistency checks
        //

        ConsistencyCheck check;

        // Check that a repository identified by the task's twincode-outbound is present.
        try (DatabaseCursor cursor = db.rawQueryUnchecked(
                "SELECT r.id, r.owner, r.schemaId, r.flags, r.twincodeOutbound FROM repository AS r LEFT JOIN twincodeOutbound AS twout ON r.twincodeOutbound = twout.id"
                        + " WHERE (r.twincodeOutbound IS NOT NULL AND twout.id IS NULL)", new String[0])) {
            // The header is created on the first row, so report stays null and no section is added
            // when the query returns nothing.
            StringBuilder report = null;
            while (cursor.moveToNext()) {
                if (report == null) {
                    report = new StringBuilder();
                    report.append("| SUBJ | OWNER | SCHEMA |  FLGS |  TID |\n");
                }
                final long subject = cursor.getLong(0);
                final long owner = cursor.getLong(1);
                final String schemaId = cursor.getString(2);
                final int flags = cursor.getInt(3);
                final long twincodeOutbound = cursor.getLong(4);
                // %6.6s pads and cuts the schema id to exactly six characters and %03x prints
                // flags in hex with three digits, for example 26 as 01a.
                report.append(String.format(Locale.ENGLISH, "| %4d | %4d | %6.6s | %03x | %4d |\n",
                        subject, owner, schemaId, flags, twincodeOutbound));
            }
            check = report != null ? new ConsistencyCheck("Missing twincode in repository (TID not found)", report) : null;
        } catch (Exception exception) {
            // A failed query still yields a section, built from the exception instead of a table.
            check = new ConsistencyCheck("Missing twincode in repository (TID not found)", exception);
        }
        if (check != null) {
            checks.add(check);
        }

        // Check that a user/peer is present in the repository for a peer twincode-outbound.
        try (DatabaseCursor cursor = db.rawQueryUnchecked(
                "SELECT r.id, r.owner, r.schemaId, r.flags, r.twincodeOutbound, r.peerTwincodeOutbound, c.id, c.groupId, c.peerTwincodeOutbound, c.flags"
                        + " FROM repository AS r LEFT JOIN conversation AS c on r.id = c.subject LEFT JOIN twincodeOutbound AS peerOut ON r.peerTwincodeOutbound = peerOut.id"
                        + " WHERE (r.peerTwincodeOutbound IS NOT NULL AND peerOut.id IS NULL)", new String[0])) {
            StringBuilder report = null;
            while (cursor.moveToNext()) {
                if (report == null) {
                    report = new StringBuilder();
                    report.append("| SUBJ | OWNR | SCHEMA | RFLG |  TID |  PID |  CID |  GRP | PEER | CFLG |\n");
                }
                final long subject = cursor.getLong(0);
                final long owner = cursor.getLong(1);
                final String schemaId = cursor.getString(2);
                final int repositoryFlags = cursor.getInt(3);
                final long twincodeOutbound = cursor.getLong(4);
                final long peerTwincodeOutbound = cursor.getLong(5);
                final long conversationId = cursor.getLong(6);
                final long groupId = cursor.getLong(7);
                final long conversationPeer = cursor.getLong(8);
                final int conversationFlags = cursor.getInt(9);
                report.append(String.format(Locale.ENGLISH,
                        "| %4d | %4d | %6.6s |  %03x | %4d | %4d | %4d | %4d | %4d |  %03x |\n",
                        subject, owner, schemaId, repositoryFlags, twincodeOutbound, peerTwincodeOutbound,
                        conversationId, groupId, conversationPeer, conversationFlags));
            }
            check = report != null ? new ConsistencyCheck("Missing peer in repository (PID not found):", report) : null;
        } catch (Exception exception) {
            check = new ConsistencyCheck("Missing peer in repository (PID not found):", exception);
        }
        if (check != null) {
            checks.add(check);
        }

        // Check that a peer twincode-outbound is present.
        try (DatabaseCursor cursor = db.rawQueryUnchecked(
                "SELECT c.id, c.groupId, c.flags, c.subject, c.peerTwincodeOutbound FROM conversation AS c LEFT JOIN twincodeOutbound AS twout ON"
                        + " c.peerTwincodeOutbound = twout.id WHERE twout.id IS NULL", new String[0])) {
            StringBuilder report = null;
            while (cursor.moveToNext()) {
                if (report == null) {
                    report = new StringBuilder();
                    report.append("| CID  |  GRP | FLGS | SUBJ | PEER |\n");
                }
                final long conversationId = cursor.getLong(0);
                final long groupId = cursor.getLong(1);
                final int flags = cursor.getInt(2);
                final long subject = cursor.getLong(3);
                final long peerTwincodeOutbound = cursor.getLong(4);
                report.append(String.format(Locale.ENGLISH, "| %4d | %4d |  %03x | %4d | %4d |\n",
                        conversationId, groupId, flags, subject, peerTwincodeOutbound));
            }
            check = report != null ? new ConsistencyCheck("Missing peer twincode (PEER not found):", report) : null;
        } catch (Exception exception) {
            check = new ConsistencyCheck("Missing peer twincode (PEER not found):", exception);
        }
        if (check != null) {
            checks.add(check);
        }

        // Check that avatar-id is refering to an existing image.
        check = ConsistencyCheck.check(db, "Missing image for twincodes (IMG not found):",
                "SELECT t.id, t.twincodeId, t.avatarId, t.flags, t.creationDate, t.modificationDate - t.creationDate,"
                        + " (CASE WHEN t.refreshDate = 0 THEN 0 ELSE t.refreshDate - t.creationDate END)"
                        + " FROM twincodeOutbound AS t LEFT JOIN image AS img ON t.avatarId = img.id WHERE t.avatarId IS NOT NULL AND t.avatarId > 0 AND img.id IS NULL");
        if (check != null) {
            checks.add(check);
        }

        // Check that peer twincode-outbound used by the conversation is the same as the peerTwincodeOutbound from the repository.
        try (DatabaseCursor cursor = db.rawQueryUnchecked(
                "SELECT c.id, c.groupId, c.subject, c.peerTwincodeOutbound, r.twincodeOutbound, r.peerTwincodeOutbound, r.schemaId, c.flags, r2.id, r2.schemaId"
                        + " FROM repository AS r LEFT JOIN conversation AS c on c.subject = r.id LEFT JOIN repository AS r2 ON r2.peerTwincodeOutbound = c.peerTwincodeOutbound"
                        + " WHERE (c.groupId IS NULL OR c.id = c.groupId) AND c.peerTwincodeOutbound != r.peerTwincodeOutbound", new String[0])) {
            // Same pattern as above, listing conversations whose peer twincode differs from the
            // one on their repository row, along with any other repository that holds that peer.
            StringBuilder report = null;
            while (cursor.moveToNext()) {
                if (report == null) {
                    report = new StringBuilder();
                    report.append("|  CID |  GRP | SUBJ | PEER |  TID |  PID | SCHEMA | FLGS | SUBJ2 | SCHEMA2 |\n");
                }
                final long conversationId = cursor.getLong(0);
                final long groupId = cursor.getLong(1);
                final long subject = cursor.getLong(2);
                final long conversationPeer = cursor.getLong(3);
                final long twincodeOutbound = cursor.getLong(4);
                final long peerTwincodeOutbound = cursor.getLong(5);
                final String schemaId = cursor.getString(6);
                final int flags = cursor.getInt(7);
                final long otherSubject = cursor.getLong(8);
                final String otherSchemaId = cursor.getString(9);
                report.append(String.format(Locale.ENGLISH,
                        "| %4d | %4d | %4d | %4d | %4d | %4d | %6.6s |  %03x | %5d |  %6.6s |\n",
                        conversationId, groupId, subject, conversationPeer, twincodeOutbound, peerTwincodeOutbound,
                        schemaId, flags, otherSubject, otherSchemaId));
            }
            check = report != null ? new ConsistencyCheck("Check consistency (PEER != PID):", report) : null;
        } catch (Exception exception) {
            check = new ConsistencyCheck("Check consistency (PEER != PID):", exception);
        }
        if (check != null) {
            checks.add(check);
        }

        // Check that the group referenced by the CID is present.
        try (DatabaseCursor cursor = db.rawQueryUnchecked(
                "SELECT c.id, c.groupId, c.subject, c.peerTwincodeOutbound, c.flags, twout.twincodeId,"
                        + " (SELECT COUNT(d.id) FROM descriptor AS d WHERE d.cid = c.id),"
                        + " (SELECT COUNT(op.id) FROM operation AS op WHERE op.cid = c.id)"
                        + " FROM conversation AS c"
                        + " LEFT JOIN conversation AS g ON c.groupId = g.id"
                        + " LEFT JOIN twincodeOutbound AS twout ON c.peerTwincodeOutbound = twout.id"
                        + " WHERE c.groupId  IS  NOT NULL AND g.id IS NULL", new String[0])) {
            // Lists members whose group row is missing, with the number of descriptors and
            // operations still tied to each conversation.
            StringBuilder report = null;
            while (cursor.moveToNext()) {
                if (report == null) {
                    report = new StringBuilder();
                    report.append("| CID  |  GRP | SUBJ | PEER | UUID   | FLGS | DCNT | OCNT |\n");
                }
                final long conversationId = cursor.getLong(0);
                final long groupId = cursor.getLong(1);
                final long subject = cursor.getLong(2);
                final long peerTwincodeOutbound = cursor.getLong(3);
                final int flags = cursor.getInt(4);
                final String twincodeId = cursor.getString(5);
                final int descriptorCount = cursor.getInt(6);
                final int operationCount = cursor.getInt(7);
                report.append(String.format(Locale.ENGLISH,
                        "| %4d | %4d | %4d | %4d | %6.6s |  %03x | %4d | %4d |\n",
                        conversationId, groupId, subject, peerTwincodeOutbound, twincodeId, flags,
                        descriptorCount, operationCount));
            }
            check = report != null ? new ConsistencyCheck("Orphaned group member (GRP not found)", report) : null;
        } catch (Exception exception) {
            check = new ConsistencyCheck("Orphaned group member (GRP not found)", exception);
        }
        if (check != null) {
            checks.add(check);
        }

        try (DatabaseCursor cursor = db.rawQueryUnchecked(
                "SELECT r.id, r.owner, r.schemaId, r.twincodeInbound, r.twincodeOutbound, r.peerTwincodeOutbound, r.creationDate, r.modificationDate - r.creationDate"
                        + " FROM repository AS r", new String[0])) {
            // Lists every repository row with its creation date and the modification time as a
            // delay from creation.
            StringBuilder report = null;
            while (cursor.moveToNext()) {
                if (report == null) {
                    report = new StringBuilder();
                    report.append("| SUBJ | OWNR | SCHEMA |  TIN |  TID |  PID |    CREATE DATE |         MODIF |\n");
                }
                final long subject = cursor.getLong(0);
                final long owner = cursor.getLong(1);
                final String schemaId = cursor.getString(2);
                final long twincodeInbound = cursor.getLong(3);
                final long twincodeOutbound = cursor.getLong(4);
                final long peerTwincodeOutbound = cursor.getLong(5);
                final long creationDate = cursor.getLong(6);
                final long modificationDelay = cursor.getLong(7);
                report.append(String.format(Locale.ENGLISH,
                        "| %4d | %4d | %6.6s | %4d | %4d | %4d | %s | %13d |\n",
                        subject, owner, schemaId, twincodeInbound, twincodeOutbound, peerTwincodeOutbound,
                        ConsistencyCheck.formatDate(creationDate), modificationDelay));
            }
            check = report != null ? new ConsistencyCheck("Repository:", report) : null;
        } catch (Exception exception) {
            check = new ConsistencyCheck("Repository:", exception);
        }
        if (check != null) {
            checks.add(check);
        }

        try (DatabaseCursor cursor = db.rawQueryUnchecked(
                "SELECT tin.id, tin.twincodeOutbound, tin.twincodeId, tin.factoryId, tout.creationDate, tin.modificationDate"
                        + " FROM twincodeInbound AS tin LEFT JOIN twincodeOutbound AS tout ON tin.twincodeOutbound = tout.id", new String[0])) {
            StringBuilder report = null;
            while (cursor.moveToNext()) {
                if (report == null) {
                    report = new StringBuilder();
                    report.append("|  TIN |  TID |  UUID  |  FACT  |    CREATE DATE |        MODIF  |\n");
                }
                final long twincodeInbound = cursor.getLong(0);
                final long twincodeOutbound = cursor.getLong(1);
                final String twincodeId = cursor.getString(2);
                final String factoryId = cursor.getString(3);
                final long creationDate = cursor.getLong(4);
                long modificationDate = cursor.getLong(5);
                // Show the modification date relative to the creation date when it is known.
                if (creationDate > 0 && modificationDate > creationDate) {
                    modificationDate -= creationDate;
                }
                report.append(String.format(Locale.ENGLISH,
                        "| %4d | %4d | %6.6s | %6.6s | %s | %13d |\n",
                        twincodeInbound, twincodeOutbound, twincodeId, factoryId,
                        ConsistencyCheck.formatDate(creationDate), modificationDate));
            }
            check = report != null ? new ConsistencyCheck("TIN:", report) : null;
        } catch (Exception exception) {
            check = new ConsistencyCheck("TIN:", exception);
        }
        if (check != null) {
            checks.add(check);
        }

        // Lists every outbound twincode used by a repository, conversation or descriptor; GROUP BY
        // keeps one row per twincode when several joins match.
        check = ConsistencyCheck.check(db, "TOUT:",
                "SELECT t.id, t.twincodeId, t.avatarId, t.flags, t.creationDate, t.modificationDate - t.creationDate,"
                        + " (CASE WHEN t.refreshDate = 0 THEN 0 ELSE t.refreshDate - t.creationDate END)"
                        + " FROM twincodeOutbound AS t LEFT JOIN repository AS r1 ON t.id = r1.twincodeOutbound"
                        + " LEFT JOIN repository AS r2 ON t.id = r2.peerTwincodeOutbound LEFT JOIN conversation AS c ON t.id = c.peerTwincodeOutbound"
                        + " LEFT JOIN descriptor AS d ON t.id = d.twincodeOutbound"
                        + " WHERE (r1.id IS NOT NULL) OR (r2.id IS NOT NULL) OR (c.id IS NOT NULL) OR (d.id IS NOT NULL) GROUP BY t.id");
        if (check != null) {
            checks.add(check);
        }

        // Twincode outbound that is not used by any of the tables (repository, conversation, descriptor).
        check = ConsistencyCheck.check(db, "Twincode OUT (TID not referenced):",
                "SELECT t.id, t.twincodeId, t.avatarId, t.flags, t.creationDate, t.modificationDate - t.creationDate,"
                        + " (CASE WHEN t.refreshDate = 0 THEN 0 ELSE t.refreshDate - t.creationDate END)"
                        + " FROM twincodeOutbound AS t LEFT JOIN repository AS r1 ON t.id = r1.twincodeOutbound"
                        + " LEFT JOIN repository AS r2 ON t.id = r2.peerTwincodeOutbound LEFT JOIN conversation AS c ON t.id = c.peerTwincodeOutbound"
                        + " LEFT JOIN descriptor AS d ON t.id = d.twincodeOutbound"
                        + " WHERE r1.id IS NULL AND r2.id IS NULL AND c.id IS NULL AND d.id IS NULL");
        if (check != null) {
            checks.add(check);
        }

        // List the twincode keys with their secrets.
        try (DatabaseCursor cursor = db.rawQueryUnchecked(
                "SELECT k.id, s.peerTwincodeId, k.creationDate, k.modificationDate - k.creationDate,"
                + " s.creationDate - k.creationDate, s.modificationDate - s.creationDate, s.secretUpdateDate - s.creationDate,"
                + " k.flags, k.nonceSequence, s.flags, s.nonceSequence,"
                + " LENGTH(k.signingKey), LENGTH(k.encryptionKey), LENGTH(s.secret1), LENGTH(s.secret2)"
                + " FROM twincodeKeys AS k"
                + " LEFT JOIN secretKeys  AS  s ON k.id = s.id", new String[0])) {
            // Only the lengths of the key columns are read from the database, never their
            // contents; the KEYS column shows which keys exist.
            StringBuilder report = null;
            while (cursor.moveToNext()) {
                if (report == null) {
                    report = new StringBuilder();
                    report.append("|   KID   | KEYS |  KFLG |  SFLG |    CREATE DATE |      MODIF |   SEC DATE |    SEC MOD |    SEC UPD |  K-Nonce |  S-Nonce |\n");
                }
                final long keyId = cursor.getLong(0);
                final long peerTwincodeId = cursor.getLong(1);
                final long creationDate = cursor.getLong(2);
                final long modificationDelay = cursor.getLong(3);
                final long secretCreationDelay = cursor.getLong(4);
                final long secretModificationDelay = cursor.getLong(5);
                final long secretUpdateDelay = cursor.getLong(6);
                final int keyFlags = cursor.getInt(7);
                final long keyNonce = cursor.getLong(8);
                final int secretFlags = cursor.getInt(9);
                final long secretNonce = cursor.getLong(10);
                final int signingKeyLength = cursor.getInt(11);
                final int encryptionKeyLength = cursor.getInt(12);
                final int secret1Length = cursor.getInt(13);
                final int secret2Length = cursor.getInt(14);

                // Upper case for a 32-byte key, lower case for any other non-empty key.
                final StringBuilder keys = new StringBuilder();
                // Four characters, one per column: S or E for a length of 32, s or e for another
                // non-zero length, blank for empty; lengths 32, 32, 16 and 0 give "SEs ".
                if (signingKeyLength == 32) {
                    keys.append('S');
                } else if (signingKeyLength > 0) {
                    keys.append('s');
                } else {
                    keys.append(' ');
                }
                if (encryptionKeyLength == 32) {
                    keys.append('E');
                } else if (encryptionKeyLength > 0) {
                    keys.append('e');
                } else {
                    keys.append(' ');
                }
                if (secret1Length == 32) {
                    keys.append('S');
                } else if (secret1Length > 0) {
                    keys.append('s');
                } else {
                    keys.append(' ');
                }
                if (secret2Length == 32) {
                    keys.append('E');
                } else if (secret2Length > 0) {
                    keys.append('e');
                } else {
                    keys.append(' ');
                }
                // %3d.%-3d prints the key id and the peer twincode id joined by a dot, and %05x
                // prints each flags value in five hex digits.
                report.append(String.format(Locale.ENGLISH,
                        "| %3d.%-3d | %s | %05x | %05x | %s | %10d | %10d | %10d | %10d | %8d | %8d |\n",
                        keyId, peerTwincodeId, keys, keyFlags, secretFlags,
                        ConsistencyCheck.formatDate(creationDate), modificationDelay, secretCreationDelay,
                        secretModificationDelay, secretUpdateDelay, keyNonce, secretNonce));
            }
            check = report != null ? new ConsistencyCheck("KID:", report) : null;
        } catch (Exception exception) {
            check = new ConsistencyCheck("KID:", exception);
        }
        if (check != null) {
            checks.add(check);
        }

        try (DatabaseCursor cursor = db.rawQueryUnchecked(
                "SELECT c.id, c.groupId, c.subject, r.twincodeOutbound, r.peerTwincodeOutbound, c.peerTwincodeOutbound, t1.id, t2.id,"
                        + " (SELECT COUNT(d.id) FROM descriptor AS d WHERE d.cid = c.id),"
                        + " (SELECT COUNT(op.id) FROM operation AS op WHERE op.cid = c.id)"
                        + " FROM conversation  AS  c"
                        + " LEFT JOIN repository  AS  r  ON c.subject = r.id"
                        + " LEFT JOIN twincodeKeys AS t1 ON t1.id = r.twincodeOutbound"
                        + " LEFT JOIN twincodeKeys AS t2 ON t2.id = c.peerTwincodeOutbound"
                        + " WHERE (t1.id IS NOT NULL) OR (t2.id IS NOT NULL)", new String[0])) {
            // Lists conversations where either the repository's outbound twincode or the
            // conversation's peer twincode has a key row, with descriptor and operation counts.
            StringBuilder report = null;
            while (cursor.moveToNext()) {
                if (report == null) {
                    report = new StringBuilder();
                    report.append("|  CID |  GRP | SUBJ |  TID |  PID | PEER |    KID  | DCNT | OCNT |\n");
                }
                final long conversationId = cursor.getLong(0);
                final long groupId = cursor.getLong(1);
                final long subject = cursor.getLong(2);
                final long twincodeOutbound = cursor.getLong(3);
                final long peerTwincodeOutbound = cursor.getLong(4);
                final long conversationPeer = cursor.getLong(5);
                final int keyId = cursor.getInt(6);
                final int peerKeyId = cursor.getInt(7);
                final int descriptorCount = cursor.getInt(8);
                final int operationCount = cursor.getInt(9);
                report.append(String.format(Locale.ENGLISH,
                        "| %4d | %4d | %4d | %4d | %4d | %4d | %3d.%-3d | %4d | %4d |\n",
                        conversationId, groupId, subject, twincodeOutbound, peerTwincodeOutbound, conversationPeer,
                        keyId, peerKeyId, descriptorCount, operationCount));
            }
            check = report != null ? new ConsistencyCheck("CID:", report) : null;
        } catch (Exception exception) {
            check = new ConsistencyCheck("CID:", exception);
        }
        if (check != null) {
            checks.add(check);
        }

        // Only look at the descriptors created during the last week.
        long end = System.currentTimeMillis() - 604800000L;
        // 604,800,000 ms is 7 × 24 × 3600 × 1000, so only descriptors created in the past seven
        // days are counted; the cutoff is bound as a string parameter.
        final String checkSince[] = { Long.toString(end) };
        try (DatabaseCursor cursor = db.rawQueryUnchecked(
                "SELECT d.cid, d.twincodeOutbound,"
                        + " SUM(CASE WHEN d.receiveDate > 0 AND d.receiveDate - d.creationDate < 20000 THEN 1 ELSE 0 END),"
                        + " SUM(CASE WHEN d.receiveDate > 0 AND d.receiveDate - d.creationDate < 70000 THEN 1 ELSE 0 END),"
                        + " SUM(CASE WHEN d.receiveDate > 0 AND d.receiveDate - d.creationDate < 310000 THEN 1 ELSE 0 END),"
                        + " SUM(CASE WHEN d.receiveDate > 0 AND d.receiveDate - d.creationDate >= 310000 THEN 1 ELSE 0 END),"
                        + " SUM(CASE WHEN d.receiveDate > 0 AND d.receiveDate - d.creationDate >= 310000 THEN d.receiveDate - d.creationDate ELSE 0 END),"
                        + " SUM(CASE WHEN d.sendDate > 0 AND d.sendDate - d.creationDate < 20000 THEN 1 ELSE 0 END),"
                        + " SUM(CASE WHEN d.sendDate > 0 AND d.sendDate - d.creationDate < 70000 THEN 1 ELSE 0 END),"
                        + " SUM(CASE WHEN d.sendDate > 0 AND d.sendDate - d.creationDate < 310000 THEN 1 ELSE 0 END),"
                        + " SUM(CASE WHEN d.sendDate > 0 AND d.sendDate - d.creationDate >= 310000 THEN 1 ELSE 0 END),"
                        + " SUM(CASE WHEN d.sendDate > 0 AND d.sendDate - d.creationDate >= 310000 THEN d.sendDate - d.creationDate ELSE 0 END)"
                        + " FROM descriptor AS d"
                        + " INNER JOIN conversation AS c on d.cid = c.id"
                        + " WHERE d.creationDate > ?"
                        + " GROUP BY d.cid, d.twincodeOutbound",
                checkSince)) {
            StringBuilder report = null;
            while (cursor.moveToNext()) {
                if (report == null) {
                    report = new StringBuilder();
                    report.append("|  CID |  TID |  REC-1 |  REC-2 |  REC-3 |  REC-4 | REC-TIME |  SND-1 |  SND-2 |  SND-3 |  SND-4 | SND-TIME |\n");
                }
                final long conversationId = cursor.getLong(0);
                final long twincodeOutbound = cursor.getLong(1);
                final long received1 = cursor.getLong(2);
                final long received2 = cursor.getLong(3);
                final long received3 = cursor.getLong(4);
                final long received4 = cursor.getLong(5);
                // The summed delay of the slow descriptors, those at 310 seconds or more, is
                // turned from milliseconds into seconds.
                final long receiveTime = cursor.getLong(6) / 1000L;
                final long sent1 = cursor.getLong(7);
                final long sent2 = cursor.getLong(8);
                final long sent3 = cursor.getLong(9);
                final long sent4 = cursor.getLong(10);
                final long sendTime = cursor.getLong(11) / 1000L;
                // The SQL counts are cumulative: report each delay range separately.
                report.append(String.format(Locale.ENGLISH,
                        "| %4d | %4d | %6d | %6d | %6d | %6d | %8d | %6d | %6d | %6d | %6d | %8d |\n",
                        conversationId, twincodeOutbound, received1, received2 - received1,
                        received3 - received2, received4, receiveTime, sent1,
                        sent2 - sent1, sent3 - sent2, sent4, sendTime));
            }
            // Example: received1 5, received2 8 and received3 9 print 5, 3 and 1 for the under 20
            // s, 20–70 s and 70–310 s ranges; received4 is already a separate count of 310 s or
            // more.
            check = report != null ? new ConsistencyCheck("Metrics:", report) : null;
        } catch (Exception exception) {
            check = new ConsistencyCheck("Metrics:", exception);
        }
        if (check != null) {
            checks.add(check);
        }

        // Generate the diagnostic
        final StringBuilder consistencyReport = new StringBuilder();
        // Each section is its title line, then its table, then a blank line.
        for (final ConsistencyCheck c : checks) {
            consistencyReport.append(c.title);
            consistencyReport.append("\n");
            consistencyReport.append(c.report);
            consistencyReport.append("\n");
        }

        // Both summaries are built with flush false, matching the call in sendStatistics for
        // power.
        final String power = describePower(jobManager.buildStatistics(false));
        final String connect = describeConnection(false);
        final StringBuilder description = new StringBuilder(consistencyReport.toString());
        description.append("\nPower: ");
        description.append(power);
        if (connect != null) {
            description.append("\nConnection: ");
            description.append(connect);
        }
        int offset = TimeZone.getDefault().getRawOffset() / 1000;
        description.append("\nTimezone: ");
        description.append(offset);
        final Map<String, Counter> counters = evroren.getCounters();
        // A counter is printed only when one of its values is above zero, as name:
        // count:sum:errors:max.
        for (Map.Entry<String, Counter> entry : counters.entrySet()) {
            final Counter counter = entry.getValue();
            if (counter.count > 0 || counter.errors > 0 || counter.sum > 0 || counter.max > 0) {
                description.append("\n");
                description.append(entry.getKey());
                description.append(": ");
                description.append(counter.count);
                description.append(":");
                description.append(counter.sum);
                description.append(":");
                description.append(counter.errors);
                description.append(":");
                description.append(counter.max);
            }
        }
        description.append("\n");

        return description.toString();
    }

    /**
     * Restores the environment id and push data when the service starts; an id from local settings
     * takes precedence over the one saved in preferences.
     */
    @Override
    public final void onStart() {

        final SecurePreferencesManager preferencesManager = ((AndroidCore) evroren).preferencesManager;
        final PreferencesFile preferences = preferencesManager.openPreferences("ManagementService");
        final UUID settingsId = this.evroren.settings.getUuid();
        environmentId = settingsId != null ? settingsId : org.evroren.evroren.util.UuidUtils.parse(preferences.preferences.getString("EnvironmentId", null));
        String token = preferences.preferences.getString("PushNotificationToken", null);
        String variant = preferences.preferences.getString("PushNotificationVariant", null);
        // A token saved without a variant is treated as a Firebase token.
        if (token != null && variant == null) variant = "Firebase";

        // The pair is written under the same lock that registerPushToken and sendStatistics use to
        // read it; tokenPending is left as it is, so registration still waits for updatePushToken.
        synchronized (this) {

            pushToken = token;
            pushVariant = variant;
        }
    }

    /**
     * Firebase is set up in this process, so its push token and installation can be reached.
     */
    public final boolean isFirebaseAvailable() {
        // FirebaseApp.getApps lists the apps set up for this context; an empty list means no
        // Firebase app exists.
        return !com.google.firebase.FirebaseApp.getApps(((AndroidCore) evroren).context).isEmpty();
    }

    /**
     * Reports the point with its attributes.
     */
    public final void report(@NonNull CodedError point, @NonNull MetadataList attributes) {

        // Copies the attributes into a fresh encoder so the caller's list is not handed on; the
        // fatal flag of the point decides crash, so a fatal point gets a new Exception in
        // reportError.
        final ValueEncoder2 values = new ValueEncoder2((byte) 1);
        values.items.addAll(attributes.items);
        reportError(point, values, point.isFatal(), null);
    }
}
