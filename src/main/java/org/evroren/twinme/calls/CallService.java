package org.evroren.twinme.calls;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicLong;

import mobi.skred.app.R;

import org.evroren.twinme.services.CallService.CameraFacing;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.webrtc.SurfaceViewRenderer;

import unnamed.AudioController;
import unnamed.AppAudioManager;
import unnamed.CallController;
import unnamed.CallDataHolder;
import unnamed.CallEntry;
import unnamed.CallManager;
import unnamed.CallServiceInstance;
import unnamed.CallSession2;
import unnamed.CallState;
import unnamed.ContactChange;
import unnamed.ErrorCode;
import unnamed.FrameSink;
import unnamed.Group;
import unnamed.LocationTracker;
import unnamed.PendingRequest;
import unnamed.TerminateReason;
import unnamed.TwinmeContext;

/**
 * The service that holds the calls in progress, their peers and their media.
 */
public class CallService extends Service {
    private static final String LOG_TAG = "CallService";

    public static final String ACTION_CALL_SERVICE_MESSAGE = "org.evroren.device.android.twinme.CallServiceMessage";

    /**
     * The main thread's handler, under the three names that the call code uses.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler handler = mainHandler;
    public static final Handler HANDLER = mainHandler;

    /**
     * The running service, or null; sInstance is the same reference.
     */
    public static volatile CallService instance;
    public static volatile CallService sInstance;

    @Nullable
    private static volatile CallServiceInstance observer;

    /**
     * The calls of the session, by peer connection id.
     */
    public final HashMap<UUID, CallDataHolder> calls = new HashMap<>();
    public final HashMap<Long, PendingRequest> pendingRequests = new HashMap<>();
    public final HashMap<Long, PendingRequest> requests = pendingRequests;
    public final PeerRegistry peerRegistry = new PeerRegistry();
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public TwinmeApplicationImpl application;
    public CallSession2 callSession;
    public CallManager callManager;
    public AppAudioManager callAudio;
    public LocationTracker locationTracker;
    public FrameSink connectionService;
    public ScheduledFuture<?> stopFuture;
    private int callMode;
    private CameraFacing cameraFacing = CameraFacing.FRONT;
    private ToneGenerator toneGenerator;

    /**
     * The peer connections of the calls, by the twincode they were opened to.
     */
    public static final class PeerRegistry {
        public final HashMap<UUID, Object> connections = new HashMap<>();
    }

    //
    // Static access to the running service
    //

    @Nullable
    public static CallServiceInstance getObserver() {

        return observer;
    }

    @Nullable
    public static CallServiceInstance getServiceInstance() {

        return observer;
    }

    /**
     * The call screen registers itself here while it shows, and passes null when it goes away.
     */
    public static void setObserver(@Nullable CallServiceInstance callObserver) {

        observer = callObserver;
    }

    @Nullable
    public static CallSession2 getCurrentSession() {

        CallService service = instance;
        return service == null ? null : service.callSession;
    }

    @Nullable
    public static CallSession2 getCurrentCall() {

        return getCurrentSession();
    }

    @Nullable
    public static CallSession2 getActiveCall() {

        return getCurrentSession();
    }

    public static boolean isActive() {

        CallSession2 session = getCurrentSession();
        return session != null && session.isActive();
    }

    @Nullable
    public static CallRenderers getCallRenderers() {

        CallSession2 session = getCurrentSession();
        if (session == null) {
            return null;
        }
        SurfaceViewRenderer remoteRenderer = null;
        synchronized (session) {
            for (CallDataHolder connection : session.connections) {
                if (connection.remoteRenderer != null) {
                    remoteRenderer = connection.remoteRenderer;
                    break;
                }
            }
        }
        return new CallRenderers(session.getLocalRenderer(), remoteRenderer);
    }

    /**
     * The call's audio, as the controller that routes it, while a call service runs.
     */
    @Nullable
    public static AudioController getAudioController() {

        CallService service = instance;
        if (service == null || !(service.callAudio instanceof AudioController)) {
            return null;
        }
        return (AudioController) service.callAudio;
    }

    /**
     * Tells the screens that the call's state changed; with refresh, they also redraw the calls.
     */
    public static void updateState(boolean refresh) {

        CallService service = instance;
        if (service != null) {
            service.notifyEvent(refresh ? "videoUpdate" : "state");
        }
    }

    //
    // Calls of the session
    //

    @Nullable
    public CallSession2 getConnection() {

        return callSession;
    }

    @Nullable
    public CallSession2 getActiveSession() {

        CallSession2 session = callSession;
        return session != null && session.isActive() ? session : null;
    }

    public void configureSession(CallSession2 session) {

        synchronized (this) {
            callSession = session;
        }
        // The key check works on the service's call.
        if (callManager != null) {
            callManager.call = session;
            callManager.callService = this;
        }
    }

    @Nullable
    public synchronized CallDataHolder findCall(UUID peerConnectionId) {

        return calls.get(peerConnectionId);
    }

    public void addCall(CallDataHolder call) {

        synchronized (this) {
            calls.put(call.peerConnectionId, call);
        }
        notifyEvent("state");
    }

    /**
     * Binds a new call to the contact it is made with, in the current session.
     */
    public void setupCall(CallDataHolder call, ContactChange contact) {

        synchronized (call) {
            call.contact = contact;
            call.session = callSession;
        }
    }

    public void handleCall(CallDataHolder call) {

        synchronized (this) {
            if (callSession == null) {
                callSession = call.session;
            }
        }
        if (application != null) {
            application.callState = call.peer;
        }
        notifyEvent(CallState.isIncoming(call.state) ? "createIncomingCall" : "createOutgoingCall");
    }

    public void onCallChanged(CallController call) {

        notifyEvent("videoUpdate");
    }

    /**
     * A request sent for a call failed: the call ends with that error.
     */
    public void onRequestFailed(UUID callId, int operation, ErrorCode errorCode) {

        CallDataHolder call = findCall(callId);
        if (call != null) {
            Log.w(LOG_TAG, "request " + operation + " failed: " + errorCode);
            call.fail(errorCode);
        }
    }

    /**
     * A request for a call was answered with the peer connection made for it: the call that asked
     * is now known by that id and the screens are told.
     */
    public void onRequestResult(Object source, UUID peerConnectionId, String peerResourceId, ArrayList list) {

        if (!(source instanceof CallDataHolder) || peerConnectionId == null) {
            return;
        }
        CallDataHolder call = (CallDataHolder) source;
        synchronized (call) {
            call.peerConnectionId = peerConnectionId;
            call.peerAddress = peerResourceId;
        }
        synchronized (this) {
            calls.put(peerConnectionId, call);
        }
        notifyEvent(call.incoming ? "createIncomingCall" : "createOutgoingCall");
    }

    /**
     * Starts the service in the foreground, unless 10 s or more went by since startTime.
     */
    public static void startCallService(long startTime, Context context, Intent intent) {

        long delay = System.currentTimeMillis() - startTime;
        if (delay < 10000) {
            context.startForegroundService(intent);
        } else {
            Log.e(LOG_TAG, "Too big delay to start the foreground service: " + delay);
        }
    }

    /**
     * A call request was refused: the call that asked ends with the condition as its error.
     */
    public void onCallError(Object source, UUID peerTwincodeOutboundId, String sessionId, int condition) {

        Log.w(LOG_TAG, "call " + sessionId + " to " + peerTwincodeOutboundId + " refused: " + condition);
        if (source instanceof CallDataHolder) {
            ((CallDataHolder) source).fail(ErrorCode.toErrorCode(condition));
            notifyEvent("state");
        }
    }

    /**
     * 1 for an outgoing call, 2 for an incoming one: the audio is routed for that kind of call.
     */
    public void updateCallMode(int mode) {

        callMode = mode;
        if (callAudio != null && callAudio.mode != mode) {
            callAudio.mode = mode;
        }
    }

    public void playTone(int tone) {

        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2);
            }
            toneGenerator.startTone(tone, 1000);
        } catch (RuntimeException exception) {
            Log.w(LOG_TAG, "cannot play tone " + tone, exception);
        }
    }

    /**
     * Sends an event of the call to the screens that listen for the service's message.
     */
    public void notifyEvent(String event) {

        Intent intent = new Intent(ACTION_CALL_SERVICE_MESSAGE);
        intent.setPackage(getPackageName());
        intent.putExtra("event", event);
        CallSession2 session = callSession;
        if (session != null) {
            intent.putExtra("callState", session.computeState());
        }
        if (application != null) {
            application.currentState = session != null ? session.computeState() : null;
        }
        intent.putExtra("cameraState", cameraFacing);
        sendBroadcast(intent);
    }

    /**
     * Releases every call of the session; with notify the screens are told that the call ended,
     * with stop the service stops.
     */
    public void releaseCall(boolean notify, boolean stop) {

        ArrayList<CallDataHolder> released;
        synchronized (this) {
            released = new ArrayList<>(calls.values());
            calls.clear();
            callSession = null;
        }
        for (CallDataHolder call : released) {
            call.release();
        }
        if (notify) {
            notifyEvent("terminateCall");
        }
        if (stop) {
            stopSelf();
        }
    }

    /**
     * Ends one call of the session: its connection is released and the screens told; the service
     * stops once no call is left.
     */
    public void releaseCall(UUID callId) {

        CallDataHolder call;
        boolean idle;
        synchronized (this) {
            call = calls.remove(callId);
            idle = calls.isEmpty();
            if (idle) {
                callSession = null;
            }
        }
        if (call != null) {
            call.release();
            notifyEvent(idle ? "terminateCall" : "state");
        }
        if (idle) {
            cleanup();
        }
    }

    public void endCall(int reason) {

        Log.i(LOG_TAG, "end call " + reason);
        releaseCall(true, false);
        cleanup();
    }

    public void cleanup() {

        if (stopFuture != null) {
            stopFuture.cancel(false);
            stopFuture = null;
        }
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        boolean idle;
        synchronized (this) {
            idle = calls.isEmpty();
        }
        if (idle) {
            stopSelf();
        }
    }

    //
    // Service
    //

    @Override
    public void onCreate() {

        super.onCreate();
        application = TwinmeApplicationImpl.getInstance(this);
        twinmeApplication = application;
        twinmeContext = application.twinmeContext;
        context = twinmeContext;
        // The engine may not be bound yet; until it is, no group member call is made.
        if (twinmeContext.evroren != null) {
            peerContext = twinmeContext.evroren;
            peerConnectionService = twinmeContext.evroren.notifier;
            callManager = twinmeContext.evroren.configService;
        }
        instance = this;
        sInstance = this;
    }

    @Override
    public void onDestroy() {

        releaseCall(false, false);
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        executor.shutdown();
        if (instance == this) {
            instance = null;
            sInstance = null;
        }
        super.onDestroy();
    }

    /**
     * The call screens' requests: answer, end, hold or resume the call, mute the microphone or the
     * camera, the speaker, the camera in use.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        CallSession2 session = callSession;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (intent.getAction()) {
            case "acceptCall":
                if (session != null) {
                    synchronized (session) {
                        for (CallDataHolder connection : session.connections) {
                            if (CallState.isIncoming(connection.state) && !CallState.isAccepted(connection.state)) {
                                connection.state = connection.state.isVideo() ? CallState.ACCEPTED_INCOMING_VIDEO_CALL : CallState.ACCEPTED_INCOMING_CALL;
                            }
                        }
                    }
                }
                notifyEvent("acceptedCall");
                break;

            case "terminateCall":
                TerminateReason reason = (TerminateReason) intent.getSerializableExtra("terminateReason");
                if (session != null) {
                    synchronized (session) {
                        session.terminateReason = reason != null ? reason : TerminateReason.SUCCESS;
                    }
                }
                releaseCall(true, false);
                cleanup();
                break;

            case "acceptTransfer":
                if (session != null) {
                    session.acceptTransfer(session.requestIdCounter.incrementAndGet());
                }
                break;

            case "holdCall":
                if (session != null) {
                    session.pauseConnections();
                    notifyEvent("callOnHold");
                }
                break;

            case "resumeCall":
                if (session != null) {
                    session.resumeConnections();
                    notifyEvent("callResumed");
                }
                break;

            case "audioMute":
                if (audioManager != null) {
                    audioManager.setMicrophoneMute(intent.getBooleanExtra("audioMute", false));
                }
                notifyEvent("audioMuteUpdate");
                break;

            case "speakerMode":
                if (audioManager != null) {
                    audioManager.setSpeakerphoneOn(intent.getBooleanExtra("speakerMode", false));
                }
                break;

            case "cameraMute":
                if (session != null) {
                    synchronized (session) {
                        session.videoActive = !intent.getBooleanExtra("cameraMute", false);
                    }
                }
                notifyEvent("cameraUpdate");
                break;

            case "switchCamera":
                cameraFacing = cameraFacing == CameraFacing.FRONT ? CameraFacing.BACK : CameraFacing.FRONT;
                notifyEvent("cameraSwitch");
                break;

            default:
                Log.w(LOG_TAG, "action " + intent.getAction() + " not handled");
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * A new id for a request sent for the call, kept with its operation until the answer comes.
     */
    public long newRequestId(CallDataHolder call, int operation) {

        long requestId = call.session.requestIdCounter.incrementAndGet();
        synchronized (pendingRequests) {
            pendingRequests.put(requestId, new PendingRequest(operation, call.peerConnectionId));
        }
        return requestId;
    }

    /**
     * Ends a call that could not be set up with the given error; without a call, the whole
     * session ends for the given reason.
     */
    public void terminate(@Nullable CallDataHolder call, int reason, ErrorCode errorCode) {

        if (call != null) {
            call.fail(errorCode);
        } else {
            Log.w(LOG_TAG, "call ended " + reason + ": " + errorCode);
            endCall(reason);
        }
    }

    /** The engine's context, its peer side and its peer connection service, set when the service starts. */
    public TwinmeApplicationImpl twinmeApplication;
    public TwinmeContext twinmeContext;
    public TwinmeContext context;
    public Object peerContext;
    public Object peerConnectionService;

    /** The ids of the messages sent to the peers of the calls. */
    public final AtomicLong requestCounter = new AtomicLong();

    /** The notification of each call, by call id; pendingNotification is the last one built. */
    public final HashMap<UUID, Notification> notifications = new HashMap<>();
    public Notification pendingNotification;
    public final CallNotificationFactory notificationFactory = new CallNotificationFactory();

    /** A second call, kept waiting while the current one goes on. */
    @Nullable
    public CallSession2 otherCall;

    /**
     * Builds the notification that keeps a call running in the foreground.
     */
    public final class CallNotificationFactory {

        public Notification build(CallState mode, Group group, UUID callId) {

            // The system keeps the channel once made; making it again changes nothing.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CALL_CHANNEL_ID, getString(R.string.calls_view_title), NotificationManager.IMPORTANCE_HIGH);
                // Silent, as CallNotifier makes it: the call's player rings.
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
            String title = group != null ? group.getName() : getString(R.string.calls_view_title);
            String text = getString(CallState.isVideoCall(mode) ? R.string.info_item_video_call : R.string.info_item_audio_call);
            return new NotificationCompat.Builder(CallService.this, CALL_CHANNEL_ID)
                    .setSmallIcon(R.drawable.notifications_icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setOngoing(true)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .build();
        }
    }

    private static final String CALL_CHANNEL_ID = "calls";
    // Above the ids counted for messages (NotificationCenter.nextNotificationId) and those of CallNotifier.
    private static final int CALL_NOTIFICATION_ID = Integer.MAX_VALUE - 2;

    /**
     * A call session started: it becomes the service's session, in the foreground with its
     * notification.
     */
    public void onSessionStarted(CallSession2 session) {

        configureSession(session);
        Notification notification;
        synchronized (this) {
            notification = notifications.get(session.callId);
        }
        if (notification != null) {
            startForeground(CALL_NOTIFICATION_ID, notification);
        }
        notifyEvent("state");
    }

    /**
     * The connection of the calls opened to the given peer twincode, or null.
     */
    @Nullable
    public synchronized CallDataHolder findConnection(UUID peerTwincodeId) {

        for (CallDataHolder connection : calls.values()) {
            if (peerTwincodeId.equals(connection.peerTwincodeId)) {
                return connection;
            }
        }
        return null;
    }

    public synchronized ArrayList<CallDataHolder> getConnections() {

        return new ArrayList<>(calls.values());
    }

    /**
     * A new id for a request of the session, kept with its operation until the peers answer.
     */
    public long getCallState(CallSession2 session, int operation) {

        long requestId = session.requestIdCounter.incrementAndGet();
        synchronized (pendingRequests) {
            pendingRequests.put(requestId, new CallEntry(session, operation));
        }
        return requestId;
    }

    /**
     * Ends the waiting call: its connections are released.
     */
    public void releaseOtherCall() {

        CallSession2 other;
        synchronized (this) {
            other = otherCall;
            otherCall = null;
            if (other != null) {
                for (CallDataHolder connection : other.copyConnections()) {
                    calls.remove(connection.peerConnectionId);
                }
            }
        }
        if (other != null) {
            other.releaseAll();
        }
    }

    public void refreshCalls() {

        notifyEvent("videoUpdate");
    }

    /**
     * The call's descriptor is known: the screens show the connection again.
     */
    public void updateCallData(CallDataHolder data) {

        data.notifyState();
    }

    public void updateCallHolder(CallSession2 session) {

        notifyEvent("state");
    }

    /**
     * The local video renderer of the call in progress, or null.
     */
    @Nullable
    public static SurfaceViewRenderer getLocalRenderer() {

        CallRenderers renderers = getCallRenderers();
        return renderers != null ? renderers.getLocalRenderer() : null;
    }

    /**
     * The remote video renderer of the call in progress, or null.
     */
    @Nullable
    public static SurfaceViewRenderer getRemoteRenderer() {

        CallRenderers renderers = getCallRenderers();
        return renderers != null ? renderers.getRemoteRenderer() : null;
    }
}
