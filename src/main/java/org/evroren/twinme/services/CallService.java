/*
 * Runs voice and video calls as a service driven by intents: onStartCommand hands each action to a
 * handler that changes callState, the per-call fields and callFlags under the service's monitor. A
 * call first looks up its details, then sendCallInfo walks the handshake (info, then invite or
 * accept) as the listeners feed replies back in, matched through the request ids in
 * pendingOperations. Ringtones, audio resets, timeouts and shutdown run on one single-thread
 * executor, and every change reaches the screens as an ACTION_CALL_SERVICE_MESSAGE broadcast. A
 * held call and the members of a group call park their fields in HeldCall records that are swapped
 * with the service's own.
 */
package org.evroren.twinme.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mobi.skred.app.R;
import org.evroren.evroren.ImageService;
import org.evroren.evroren.PeerCallService;
import org.evroren.evroren.PeerConnectionService;
import unnamed.ErrorCode;
import org.evroren.evroren.WebrtcUtils;
import org.evroren.twinme.calls.CallRenderers;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpSender;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

import org.evroren.evroren.util.Logger;
import org.evroren.evroren.util.UuidUtils;

import unnamed.ActiveCall;
import unnamed.CallDataHolder;
import unnamed.DeferredTask2;
import unnamed.PacketHeader;
import unnamed.ProtocolHelper;
import unnamed.PushObjectIQ;
import unnamed.ShortcutUtils;
import unnamed.TelecomSupport;
import unnamed.CallState;

import t3.EvrorenContext;

import u3.AudioRouter;

import x3.CallDetails;
import unnamed.Contact;
import unnamed.ContactChange;
import x3.NotificationRequest;

import y3.CallNotifier;
import unnamed.TerminateReason;

/**
 * Call Service.
 * <p>
 * Runs the call in the background, whether the app is in the background or the phone is locked.
 */
public class CallService extends android.app.Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String LOG_TAG = "CallService";

    /**
     * Action of every broadcast the service sends; the "event" extra names what changed and
     * broadcastEvent adds a snapshot of the call's state, so a receiver can redraw from any single
     * message.
     */
    public static final String ACTION_CALL_SERVICE_MESSAGE = "org.evroren.device.android.twinme.CallServiceMessage";

    // Start the CallService for a push notification it schedules a job.
    private static final String ACTION_START_NOTIFICATION = "startNotification";

    // Start the CallService for an incoming call
    private static final String ACTION_INCOMING_CALL = "incomingCall";

    // Start the CallService for an outgoing call from the UI
    private static final String ACTION_OUTGOING_CALL = "outgoingCall";

    // The user accepted the call.
    private static final String ACTION_ACCEPT_CALL = "acceptCall";

    // Terminate an active call (after user accepted the call or before)
    private static final String ACTION_TERMINATE_CALL = "terminateCall";

    // Mute the microphone
    private static final String ACTION_AUDIO_MUTE = "audioMute";

    // Mute the camera
    private static final String ACTION_CAMERA_MUTE = "cameraMute";

    // Enable the loudspeaker
    private static final String ACTION_SPEAKER_MODE = "speakerMode";

    // Switch camera
    private static final String ACTION_SWITCH_CAMERA = "switchCamera";

    // Notifies about the service current state.
    private static final String ACTION_CHECK_STATE = "checkState";

    // The call screen holds the call, and resumes it (or swaps it with the held one).
    private static final String ACTION_HOLD_CALL = "holdCall";
    /**
     * Moves a held call back to connected; when a second call exists, onResumeCall first holds the
     * current one and swaps the two.
     */
    private static final String ACTION_RESUME_CALL = "resumeCall";

    /**
     * Broadcast by onOutgoingCallAccepted when the peer accepts, before the connection itself
     * reports CONNECTED.
     */
    private static final String EVENT_ACCEPTED_CALL = "acceptedCall";

    /**
     * Stays unset in cameraFacing until the first camera switch report, and only then do
     * broadcasts carry the camera extras.
     */
    public enum CameraFacing {
        FRONT, BACK
    }

    /**
     * Sent as the "errorStatus" extra of an "error" broadcast; onOperationError picks the value
     * from the ErrorCode and from the kind of operation that failed.
     */
    public enum CallErrorType {
        CALL_IN_PROGRESS,
        CONTACT_NOT_FOUND,
        CONNECTION_NOT_FOUND,
        CAMERA_ERROR,
        INTERNAL_ERROR
    }

    // Key to identify the TerminateReason in the intent.
    public static final String PARAM_TERMINATE_REASON = "terminateReason";

    /**
     * Chooses the sound source, stream type and looping in playRingtone, and is kept in
     * ringtoneType so onError can retry the same kind with a bundled sound.
     */
    enum RingtoneType {
        RINGTONE_INCOMING_CALL,
        RINGTONE_OUTGOING_CALL,
        RINGTONE_END
    }

    /**
     * Recorded by the static start methods under lock before the service exists, and read in
     * onCreate on API 26 and later to show a notification at once.
     */
    private static final class PendingCall {
        @NonNull
        final PeerConnectionService.CallType callType;
        @Nullable
        final Contact contact;

        PendingCall(@NonNull PeerConnectionService.CallType CallType, @NonNull UUID peerConnection, @Nullable Contact contact) {

            this.callType = CallType;
            this.contact = contact;
        }
    }

    /**
     * A call put on hold while another one goes on: what the service keeps of a call, swapped with
     * its own fields.
     */
    private static final class HeldCall {
        /**
         * Mirrors the 15 per-call fields of the service that swapHeldCall exchanges; everything
         * else, such as speakerOn, videoBell, the media flags and the renderers, stays shared by
         * the two calls.
         */
        UUID peerConnectionId;
        UUID contactId;
        CallDetails call;
        CallDataHolder callData;
        UUID twincodeId;
        UUID callId;
        CallState callState;
        boolean videoMode;
        PeerConnectionService.ConnectionState connectionState;
        long connectionStartTime;
        boolean wasConnected;
        PeerCallService.RemoteCapabilities remoteCapabilities;
        boolean audioMuted;
        boolean cameraMuted;
        int callFlags;
    }

    /**
     * Makes the instance check and the pendingCall update in the static start methods one step, so
     * two start requests cannot both see an empty slot.
     */
    private static final Object lock = new Object();
    /**
     * Cleared only in onDestroy; startIncomingCall replaces it, while startNotificationService
     * sets it only when it is empty.
     */
    @Nullable
    private static volatile PendingCall pendingCall = null;

    /**
     * Set first thing in onCreate and cleared in onDestroy; the static getters copy it into a
     * local once, so a concurrent destroy cannot null it between their check and their use.
     */
    @Nullable
    private static volatile CallService instance = null;

    /**
     * One thread runs the ringtones, the audio resets, the timeouts and the shutdown in order;
     * onDestroy calls shutdownNow, which drops anything still queued or scheduled.
     */
    @NonNull
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    @NonNull
    private TwinmeApplicationImpl application;
    @NonNull
    private EvrorenContext evrorenContext;
    /**
     * Posts and updates the call notifications and gives the ringtone URI and the vibration
     * settings.
     */
    @Nullable
    private y3.CallNotifier callNotifier;
    @Nullable
    private ServiceListener serviceListener;
    @Nullable
    private PeerConnectionListener peerListener;
    @Nullable
    private ConnectionListener connectionListener;
    @Nullable
    private PeerConnectionService peerConnectionService;
    @Nullable
    private PeerCallService.RemoteCapabilities remoteCapabilities;
    /**
     * Identifies the service's call: listener callbacks for another peer connection are dropped or
     * handled as the held or group calls' business.
     */
    private volatile UUID peerConnectionId;
    /**
     * Null from the start of each call until the detail lookup answers; sendCallInfo and the
     * notifications need it.
     */
    @Nullable
    private CallDetails call;
    // The call's connection with its peer: what the system was told of it, the messages sent on it.
    private volatile CallDataHolder callData;
    /**
     * For a group call the outgoing intent replaces the contact with the group id, and
     * onCallUpdated then drops details whose id differs.
     */
    private UUID contactId;
    private @Nullable MediaPlayer ringtonePlayer;
    private AudioRouter audioRouter;
    @Nullable
    private Vibrator vibrator;
    /**
     * With videoBell, video is deferred: an incoming bell starts with localMediaStarted and
     * remoteMediaPending both false, an outgoing one with local false and remote true. Example: a
     * plain incoming video call starts with both true, an audio call with local true and remote
     * false.
     */
    private boolean videoMode;
    private boolean videoBell;
    private boolean localMediaStarted;
    private boolean remoteMediaPending;
    @Nullable
    private UUID twincodeId;
    @Nullable
    private UUID callId;
    /**
     * Null before the first call and TERMINATED after one; most intent handlers check it before
     * acting, and it is volatile so getCallState reads it without the monitor.
     */
    private volatile @Nullable CallState callState;
    @Nullable
    private PeerConnectionService.ConnectionState connectionState;
    @Nullable
    private TerminateReason terminateReason;
    @Nullable
    private WebrtcUtils.PeerFactoryHandle webrtcFactory;
    @Nullable
    private WebrtcUtils.VideoSourceHandle videoSource;
    @Nullable
    private EglBase eglBase;
    @Nullable
    private EglBase.Context eglContext;
    @Nullable
    private SurfaceViewRenderer localRenderer;
    @Nullable
    private SurfaceViewRenderer remoteRenderer;
    /**
     * 30 s while ringing, 15 s after an accept, and the 3 s wait before shutdown once the end tone
     * plays; any connection state report cancels it.
     */
    @Nullable
    private ScheduledFuture<?> timeoutTask;
    /**
     * Set by onEvrorenReady; until then sendCallInfo sends nothing, so a call started earlier
     * waits for a later pass.
     */
    private boolean started = false;
    private boolean connected;
    private RingtoneType ringtoneType;
    private boolean vibrating;
    /**
     * Job scheduled by onStartNotification to check after 30000 ms whether the call was answered;
     * replaced by each new start notification and cancelled in onDestroy.
     */
    private WebrtcUtils.PendingJob pendingOperation;

    /**
     * Per-call bit set, reset to 0 by each new call and saved with a held call, so each handshake
     * step runs at most once per call. Example: 0x0004 | 0x0010 = 0x0014 once the info and the
     * invite went out.
     */
    private int callFlags = 0;
    private static final int FLAG_CALL_SENT_INFO = 0x0004;
    private static final int FLAG_CALL_RECV_INFO = 0x0008;
    private static final int FLAG_CALL_SENT_INVITE = 0x0010;
    private static final int FLAG_CALL_OUTGOING_SESSION = 0x0020;
    private static final int FLAG_CALL_SENT_ACCEPT = 0x0040;
    private static final int FLAG_CALL_WEBRTC_SESSION = 0x0080;
    private static final int FLAG_CALL_RESOURCE_STARTED = 0x0200;
    private static final int FLAG_CALL_RESOURCE_TERMINATED = 0x0800;

    // Operation types recorded in pendingOperations.
    private static final int OP_SEND_INFO = 4;
    private static final int OP_SEND_INVITE = 16;
    private static final int OP_SEND_ACCEPT = 64;
    private static final int OP_UPDATE_CAPABILITIES = 256;
    private static final int OP_TERMINATE = 1024;

    @SuppressLint("UseSparseArrays")
    private final Map<Long, Integer> pendingOperations = new HashMap<>();
    /**
     * SystemClock.elapsedRealtime of the first CONNECTED report, 0 until then; broadcast with the
     * connection state so screens can show the duration.
     */
    private long connectionStartTime;
    /**
     * Decides, at the end of a call, between the end tone followed by a 3 s wait and an immediate
     * shutdown.
     */
    private boolean wasConnected = false;
    private boolean speakerOn = false;
    private boolean audioMuted = false;
    private boolean cameraMuted = false;
    @Nullable
    private CameraFacing cameraFacing = null;
    /**
     * Id of the call notification; when above 0, shutdownService cancels it.
     */
    private int notificationId = 0;
    /**
     * The second call set aside; onOutgoingCallIntent refuses a new call while one is already held
     * here.
     */
    @Nullable
    private HeldCall heldCall;
    /**
     * A group call: the members still to ring, and the members' calls set aside (as a held call is)
     * while another member's call is the service's call.
     */
    private final ArrayDeque<CallDetails> groupMembers = new ArrayDeque<>();
    /**
     * terminateWith ends every call parked here, and onTerminate makes one of them the service's
     * call when the current one ends.
     */
    private final List<HeldCall> groupCalls = new ArrayList<>();

    //
    // Private Methods
    //

    private void onEvrorenReady() {

        // Only here is peerConnectionService fetched, so the listeners start delivering call
        // replies from now on, and started opens sendCallInfo.
        started = true;
        peerConnectionService = evrorenContext.getPeerConnectionService();
        peerConnectionService.addObserver(peerListener);
        evrorenContext.getPeerCallService().addObserver(connectionListener);
    }

    private void onConnected() {

        if (!connected) {
            connected = true;
        }
    }

    private void onDisconnected() {

        connected = false;
    }

    private void initVideoRenderers() {

        // Runs once per service, since eglBase is only released in onDestroy; an audio-only call
        // creates nothing and leaves eglContext null for its peer connections.
        if (videoMode && eglBase == null) {
            eglBase = org.webrtc.g_2.b();
            eglContext = eglBase.getEglBaseContext();

            localRenderer = new SurfaceViewRenderer(this);
            remoteRenderer = new SurfaceViewRenderer(this);
            localRenderer.init(eglContext, null);
            remoteRenderer.init(eglContext, null);
        }
    }

    //
    // Private Methods
    //

    private void onCheckState(@NonNull Intent intent) {

        // Lets a screen resync: the "state" event carries the whole snapshot that broadcastEvent
        // adds.
        broadcastEvent("state");
    }

    private synchronized void onIncomingCallIntent(@NonNull Intent intent) {

        UUID peerId = UuidUtils.parse(intent.getStringExtra("peerConnectionId"));
        CallState lCallState = callState;

        // A repeated intent for the same peer connection only refreshes the notification; an
        // intent for another peer while a call is live rejects that peer as BUSY and keeps the
        // current call.
        if (peerConnectionId != null && peerConnectionId.equals(peerId)) {
            if (lCallState != null && call != null) {
                notificationId = callNotifier.updateCallNotification(this, lCallState, call, !audioMuted, videoMode, videoBell);
            }
            return;
        }

        if (lCallState != null && peerId != null && lCallState != CallState.TERMINATED) {
            peerConnectionService.terminate(peerId, TerminateReason.BUSY);
            return;
        }
        // Clears what the previous call left, since one service instance can run several calls in
        // turn.
        callFlags = 0;
        call = null;
        twincodeId = null;
        callId = null;
        localMediaStarted = false;
        remoteMediaPending = false;
        wasConnected = false;
        speakerOn = false;
        audioMuted = false;
        cameraMuted = false;
        remoteCapabilities = null;
        connectionState = null;
        terminateReason = null;
        connectionStartTime = 0;
        if (timeoutTask != null) {
            timeoutTask.cancel(false);
            timeoutTask = null;
        }
        callState = CallState.INCOMING_CALL;
        peerConnectionId = peerId;
        // callData is created per call with the peer connection id, so onDataChannel can later
        // recognise this call's channel.
        callData = new CallDataHolder(this, null, null, peerId, callState, null);
        contactId = UuidUtils.parse(intent.getStringExtra("contactId"));
        videoMode = intent.getBooleanExtra("videoMode", false);
        // Example: a video bell rings with both media flags false, so neither camera nor remote
        // video starts until the user accepts or the peer's video arrives.
        if (videoMode) {
            videoBell = intent.getBooleanExtra("videoBell", false);
            localMediaStarted = !videoBell;
            remoteMediaPending = !videoBell;
        } else {
            videoBell = false;
            localMediaStarted = true;
            remoteMediaPending = false;
        }

        // Video bell: prepare the renderers now.
        if (videoBell) {
            initVideoRenderers();
        }

        // Type 1 marks the contact lookup, which onOperationError reports as CONTACT_NOT_FOUND on
        // ITEM_NOT_FOUND; an incoming call keeps only the first detail entry found.
        long requestId = newOperationId(1);
        evrorenContext.findCallDetails(requestId, contactId, null, callDetails -> onIncomingCallInfo(requestId, callDetails.get(0)));
        configureAudio();
        // If nobody accepts within 30 s, onCallTimeout ends the call with TIMEOUT; onAcceptCall
        // replaces this with 15 s.
        timeoutTask = executor.schedule(this::onCallTimeout, 30, TimeUnit.SECONDS);
        // The vibration choice is read on the caller's thread; the ringtone and the vibration
        // start on the executor.
        boolean vibrate = videoMode ? callNotifier.shouldVibrateVideo() : callNotifier.shouldVibrate();
        executor.execute(() -> startIncomingRingtone(vibrate));
    }

    private void onIncomingCallInfo(long requestId, @NonNull CallDetails callDetails) {

        // Once the id is gone, a late error for this lookup is ignored.
        synchronized (pendingOperations) {
            pendingOperations.remove(requestId);
        }
        call = callDetails;
        twincodeId = callDetails.getTwincodeId();
        callId = callDetails.getCallId();

        notificationId = callNotifier.notifyIncomingCall(this, call, videoMode, videoBell);
        announceTelecomCall();
        // On this first pass sendCallInfo only sends the call info; the accept follows from a
        // later pass, once the peer's capabilities came back and the user accepted.
        sendCallInfo();
    }

    /**
     * Tells the system of the ringing call, under the conditions that ShortcutUtils.placeTelecomCall
     * checks for an outgoing one; the system then makes its connection of the call.
     */
    private void announceTelecomCall() {

        CallDataHolder lCallData = callData;
        // Nothing happens when the telecom framework is unavailable, the call was already
        // announced or the app may not manage its own calls; telecomCallPlaced keeps later passes
        // from announcing twice.
        if (!TelecomSupport.isAvailable(this) || lCallData == null || lCallData.telecomCallPlaced
                || checkSelfPermission(Manifest.permission.MANAGE_OWN_CALLS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Bundle bundle = new Bundle();
        // callId, the caller's name and the peer connection travel in the incoming call extras for
        // the connection the system creates.
        bundle.putSerializable("callId", callId);
        bundle.putString("callerDisplayName", call.getName());
        bundle.putSerializable("peerConnectionId", lCallData.peerConnectionId);
        Bundle extras = new Bundle();
        // The address is a URI built from callId, and the requested video state follows videoMode.
        extras.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, Uri.fromParts("skred", String.valueOf(callId), null));
        extras.putInt(TelecomManager.EXTRA_INCOMING_VIDEO_STATE, videoMode ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY);
        extras.putBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS, bundle);
        try {
            getSystemService(TelecomManager.class).addNewIncomingCall(ShortcutUtils.getPhoneAccountHandle(this), extras);
            lCallData.telecomCallPlaced = true;
        } catch (Exception exception) {
            Log.e(LOG_TAG, "TelecomManager.addNewIncomingCall() failed", exception);
            // A failure is logged and recorded on callData; the ringing call goes on in the app.
            lCallData.telecomCallFailed = true;
        }
    }

    private void startIncomingRingtone(boolean vibrate) {

        // Stops any earlier sound and vibration first, since playRingtone plays nothing while a
        // player exists.
        stopRingtone();
        playRingtone(RingtoneType.RINGTONE_INCOMING_CALL);
        if (vibrate) {
            vibrating = true;
            // Index 0 is the delay before the first buzz, then values alternate on and off: 500
            // on, 600 off, 1100 on, 1200 off, 1700 on. Repeat index 1 loops from the 500 ms
            // segment, so each later cycle lasts 5100 ms.
            long[] pattern = {0, 500, 600, 1100, 1200, 1700};
            // API 26 and later take a VibrationEffect with ringtone audio attributes; older
            // versions take the raw pattern.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();

                VibrationEffect effect = VibrationEffect.createWaveform(pattern, 1);
                vibrator.vibrate(effect, audioAttributes);
            } else {
                vibrator.vibrate(pattern, 1);
            }
        }
    }

    static void startServiceSafely(@NonNull Context context, @NonNull Intent intent) {

        // The start is posted to the main looper with its posting time; a foreground start is
        // issued only if the post runs within 10 s.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            long startTime = System.currentTimeMillis();
            new Handler(Looper.getMainLooper()).post(() -> startForegroundDelayed(startTime, context, intent));
        } else {
            context.startService(intent);
        }
    }

    private static void startForegroundDelayed(long startTime, @NonNull Context context, @NonNull Intent intent) {

        // Example: posted at 1000 ms and run at 13500 ms gives a delay of 12500, so the service is
        // not started and the delay is logged.
        final long delay = System.currentTimeMillis() - startTime;
        if (delay < 10000) {
            context.startForegroundService(intent);
        } else {
            Log.e(LOG_TAG, "Oops too big delay to start the foreground service delay was " + delay);
        }
    }

    private synchronized void onStartNotification(@NonNull Intent intent) {

        // The extra is the push's call type; an intent without it does nothing.
        Serializable op = intent.getSerializableExtra("notificationOperation");
        if (op == null) {
            return;
        }

        PeerConnectionService.CallType callType = (PeerConnectionService.CallType) op;

        Logger.info("Start CallService for " + callType);

        // With no call yet a start notification is shown, an ended call gets its notification
        // refreshed, and a live call keeps its own.
        if (callState == null || call == null) {
            notificationId = callNotifier.notifyStart(this, callType);

        } else if (callState == CallState.TERMINATED) {

            notificationId = callNotifier.updateCallNotification(this, callState, call, !audioMuted, videoMode, videoBell);
        }

        // Priority, original priority and send time come from the push and are handed to the job
        // service with the unanswered-call check.
        int priority = intent.getIntExtra("org.evroren.device.android.twinme.Priority", 0);
        int originalPriority = intent.getIntExtra("org.evroren.device.android.twinme.OriginalPriority", 0);
        long sentTime = intent.getLongExtra("org.evroren.device.android.twinme.SentTime", 0);

        if (pendingOperation != null) {
            pendingOperation.cancel();
        }

        // After 30000 ms terminateIfNotAnswered stops the service unless a call was accepted or
        // placed; the context is then asked to connect.
        pendingOperation = evrorenContext.getJobService().scheduleJob(priority, originalPriority, sentTime, this::terminateIfNotAnswered, 30000L);
        evrorenContext.connect();
    }

    private synchronized void onOutgoingCallIntent(@NonNull Intent intent) {

        // Refused while a call is live, except a call on hold when no second call is held yet.
        // Example: ON_HOLD with heldCall null goes on; ON_HOLD with heldCall set, or IN_CALL,
        // broadcasts CALL_IN_PROGRESS.
        if (callState != null && callState != CallState.TERMINATED && (callState != CallState.ON_HOLD || heldCall != null)) {
            broadcastError(CallErrorType.CALL_IN_PROGRESS);

            return;
        }
        // A call on hold stays held while the new one is placed.
        if (callState == CallState.ON_HOLD) {
            // Swapping with an empty record parks the held call in heldCall and leaves the
            // service's per-call fields at their defaults for the new call.
            heldCall = new HeldCall();
            swapHeldCall();
        }

        // Same reset as for an incoming call; it also clears the fields outside HeldCall, such as
        // speakerOn, for the new call.
        callFlags = 0;
        call = null;
        twincodeId = null;
        callId = null;
        localMediaStarted = false;
        remoteMediaPending = false;
        wasConnected = false;
        speakerOn = false;
        audioMuted = false;
        cameraMuted = false;
        remoteCapabilities = null;
        connectionState = null;
        terminateReason = null;
        connectionStartTime = 0;
        if (timeoutTask != null) {
            timeoutTask.cancel(false);
            timeoutTask = null;
        }

        contactId = UuidUtils.parse(intent.getStringExtra("contactId"));
        videoMode = intent.getBooleanExtra("videoMode", false);
        videoBell = intent.getBooleanExtra("videoBell", false);
        callState = videoMode ? CallState.OUTGOING_VIDEO_CALL : CallState.OUTGOING_CALL;
        if (videoBell) {
            // Video bell: no local media yet, wait for the remote media.
            localMediaStarted = false;
            remoteMediaPending = true;
        } else {
            // Without a bell, local media starts at once and remote media is awaited only for
            // video.
            localMediaStarted = true;
            remoteMediaPending = videoMode;
        }
        configureAudio();
        initVideoRenderers();
        // 30 s for the peer to accept; onOutgoingCallAccepted restarts it at 15 s.
        timeoutTask = executor.schedule(this::onCallTimeout, 30, TimeUnit.SECONDS);
        executor.execute(this::playOutgoingRingtone);
        // Type 1 here too, so a lookup failing with ITEM_NOT_FOUND reports CONTACT_NOT_FOUND.
        long requestId = newOperationId(1);
        UUID groupId = UuidUtils.parse(intent.getStringExtra("groupId"));
        // For a group, the group id replaces the contact and the lookup returns one entry per
        // member to ring.
        contactId = groupId != null ? groupId : contactId;
        evrorenContext.findCallDetails(requestId, contactId, groupId, members -> onOutgoingCallInfo(requestId, members));
    }

    private void playOutgoingRingtone() {

        playRingtone(RingtoneType.RINGTONE_OUTGOING_CALL);
    }

    private synchronized void onOutgoingCallInfo(long requestId, @NonNull List<CallDetails> members) {

        // Members are queued and rung one at a time: the first now, each following one after the
        // previous member's outgoing peer connection exists, when createOutgoingCall calls
        // callNextMember.
        groupMembers.addAll(members);
        callNextMember(requestId);
    }

    /**
     * Rings the next member of the call (the contact, or a member of the group); a member's call
     * already placed is set aside first, as the add-participant path holds a call.
     */
    private synchronized void callNextMember(long requestId) {

        CallDetails callDetails = groupMembers.poll();
        // An empty queue ends the sequence, which is the single-contact case after its one member.
        if (callDetails == null) {
            return;
        }
        // Example: with member A placed, A's fields are parked in groupCalls and the service keeps
        // only contactId, state and videoMode for member B, with callFlags back to 0 so B gets its
        // own handshake.
        if (call != null) {
            HeldCall next = new HeldCall();
            next.contactId = contactId;
            next.callState = videoMode ? CallState.OUTGOING_VIDEO_CALL : CallState.OUTGOING_CALL;
            next.videoMode = videoMode;
            swapGroupCall(next);
        }
        // createOutgoingCall passes 0, an id never recorded, so the removal then does nothing.
        synchronized (pendingOperations) {
            pendingOperations.remove(requestId);
        }
        call = callDetails;
        twincodeId = callDetails.getTwincodeId();
        callId = callDetails.getCallId();

        notificationId = callNotifier.notifyOutgoingCall(this, call, videoMode, videoBell);
        // This first pass only sends the member's call info; the invite follows when the
        // capabilities reply re-enters sendCallInfo.
        sendCallInfo();
    }

    private void onTerminateCall(@NonNull Intent intent) {

        TerminateReason terminateReason = (TerminateReason)
                intent.getSerializableExtra(PARAM_TERMINATE_REASON);
        HeldCall lHeldCall = heldCall;
        // The extra is compared as text: a missing extra becomes "null", matches no id, and the
        // service's own call is ended instead. A match ends only the held call and leaves the
        // service's call running.
        if (lHeldCall != null && lHeldCall.peerConnectionId != null
                && lHeldCall.peerConnectionId.toString().equals(String.valueOf(intent.getSerializableExtra("peerConnectionId")))) {
            peerConnectionService.terminate(lHeldCall.peerConnectionId, terminateReason);
            onHeldCallTerminated(lHeldCall.peerConnectionId);
            return;
        }
        terminateWith(terminateReason);
    }

    private synchronized void terminateWith(@NonNull TerminateReason terminateReason) {

        // Returns with no call or an ended one, so a repeated hang-up or a late timeout does
        // nothing.
        if (callState == null || callState == CallState.TERMINATED) {
            return;
        }

        if (peerConnectionId != null) {
            peerConnectionService.terminate(peerConnectionId, terminateReason);
        }
        // Members not yet rung are dropped, and each member call already placed is ended, with its
        // peer call record too when its capabilities were received.
        groupMembers.clear();
        for (HeldCall member : groupCalls) {
            peerConnectionService.terminate(member.peerConnectionId, terminateReason);
            if (member.remoteCapabilities != null) {
                evrorenContext.getPeerCallService().terminatePeerCall(newOperationId(OP_TERMINATE), member.call.getPeerTwincodeOutboundId(),
                        member.remoteCapabilities, terminateReason);
            }
        }
        groupCalls.clear();

        // groupCalls is empty by now, so onTerminate ends the service's own call without promoting
        // a member.
        onTerminate(terminateReason);
    }

    private synchronized void onTerminate(@NonNull TerminateReason terminateReason) {

        // A ringing call that ends for any reason but SUCCESS loses its incoming call
        // notification.
        if (callState == CallState.INCOMING_CALL || callState == CallState.INCOMING_VIDEO_CALL) {
            if (terminateReason != TerminateReason.SUCCESS && call != null) {
                callNotifier.cancelIncomingCall(call, videoMode);
            }
        }
        // The transition runs once: a later call finds TERMINATED and only the notification check
        // above applies.
        if (callState != CallState.TERMINATED) {

            callState = CallState.TERMINATED;
            application.setActiveCall(null);
            this.terminateReason = terminateReason;
            if (timeoutTask != null) {
                timeoutTask.cancel(false);
                timeoutTask = null;
            }

            // The peer call record is ended only when the peer's capabilities were received and
            // the call has details.
            UUID peerTwincoId = call != null ? call.getPeerTwincodeOutboundId() : null;
            if (remoteCapabilities != null && peerTwincoId != null) {
                evrorenContext.getPeerCallService().terminatePeerCall(newOperationId(OP_TERMINATE), peerTwincoId,
                        remoteCapabilities, terminateReason);
            }

            // Another member's call of a group call, if any, becomes the service's call.
            if (!groupCalls.isEmpty()) {
                // Example: groupCalls [A] while call T ends: the swap makes A the service's call
                // and leaves [T]; removing the last entry drops T's parked record, and the service
                // keeps running.
                swapGroupCall(groupCalls.get(0));
                groupCalls.remove(groupCalls.size() - 1);
                broadcastEvent("state");
                return;
            }
            // The call on hold, if any, becomes the service's call again.
            if (heldCall != null) {
                // The held call's fields come back with the state they were saved with; clearing
                // heldCall drops the ended call's record.
                swapHeldCall();
                heldCall = null;
                broadcastEvent("callOnHold");
                return;
            }
            broadcastEvent("terminateCall");
            // A service already destroyed, whose instance was cleared in onDestroy, schedules no
            // shutdown.
            if (instance != this) {
                return;
            }
            // On the executor the end tone and the stop come after any ringtone work already
            // queued.
            executor.execute(this::endCallAfterDelay);
        }
    }

    private void endCallAfterDelay() {

        // Example: a call that reached CONNECTED plays the end tone and stops 3 s later; one that
        // never connected stops at once. The wait replaces any pending timeout.
        if (wasConnected) {
            stopRingtone();
            playRingtone(RingtoneType.RINGTONE_END);

            if (timeoutTask != null) {
                timeoutTask.cancel(false);
            }
            timeoutTask = executor.schedule((Runnable) this::shutdownService, 3, TimeUnit.SECONDS);
        } else {
            shutdownService();
        }
    }

    private synchronized void onAcceptCall(@NonNull Intent intent) {

        // Only a ringing call can be accepted; any other state reports CALL_IN_PROGRESS.
        if (callState != CallState.INCOMING_CALL && callState != CallState.INCOMING_VIDEO_CALL) {
            broadcastError(CallErrorType.CALL_IN_PROGRESS);

            return;
        }

        initVideoRenderers();
        // Accepting a video bell requests the peer connection with local and remote media and
        // counts the call as connected at once; a plain call waits in ACCEPTED_INCOMING_CALL for
        // its connection.
        if (videoBell) {
            localMediaStarted = true;
            remoteMediaPending = true;
            callState = videoMode ? CallState.IN_VIDEO_CALL : CallState.IN_CALL;
            peerConnectionService.createPeerConnection(peerConnectionId, true, true, eglContext, null, false);
        } else {
            callState = CallState.ACCEPTED_INCOMING_CALL;
        }
        executor.execute(this::stopRingtone);
        if (timeoutTask != null) {
            timeoutTask.cancel(false);
        }
        // 15 s for the connection to come up after the accept; the first connection state report
        // cancels it.
        timeoutTask = executor.schedule(this::onCallTimeout, 15, TimeUnit.SECONDS);
        // Sends the accept, provided an earlier pass already sent the call info.
        sendCallInfo();
    }

    /**
     * Drives the call handshake in steps, each done at most once per call. The first run that
     * finds call details sends the call info and stops. The invite or the accept goes out only
     * from a later run, after the info was sent. Nothing is sent before the Evroren context is
     * ready and connected. Callers such as onPeerCapabilities, onCallInfoUpdate and onCallUpdated
     * re-enter it to move on to the next step.
     */
    private synchronized void sendCallInfo() {

        if (!started) {
            return;
        }

        if (!evrorenContext.isConnected()) {
            return;
        }

        boolean infoSentBefore;
        // The flag is set even when the peer's ids are missing, so the info is attempted once per
        // call, and the next pass goes on to the invite or accept all the same.
        if (call != null && ((callFlags & FLAG_CALL_SENT_INFO) == 0)) {
            callFlags |= FLAG_CALL_SENT_INFO;

            UUID twincodeOutboundId = call.getPeerTwincodeOutboundId();
            UUID sessionId = call.getPeerTwincodeInboundId();
            if (twincodeOutboundId != null && sessionId != null) {

                // The reply arrives in ConnectionListener.onPeerCapabilities as OP_SEND_INFO,
                // which stores the peer's capabilities and re-enters this method.
                long operationId = newOperationId(OP_SEND_INFO);
                // The last argument is true in every state except OUTGOING_CALL and OUTGOING_VIDEO_CALL.
                evrorenContext.getPeerCallService().startCall(operationId, twincodeOutboundId, callId, sessionId, contactId, videoMode, callState != CallState.OUTGOING_CALL && callState != CallState.OUTGOING_VIDEO_CALL);
            }
            infoSentBefore = false;
        } else {
            infoSentBefore = true;
        }
        // Go on only once the call info was sent by an earlier invocation.
        if ((callFlags & FLAG_CALL_SENT_INFO) == 0 || !infoSentBefore) {
            return;
        }
        // Read once so the invite and the accept checks see the same state.
        CallState lCallState = callState;

        if (lCallState == CallState.OUTGOING_CALL || lCallState == CallState.OUTGOING_VIDEO_CALL) {
            evrorenContext.logInfo(LOG_TAG, callId);

            // Example: on an outgoing call the first pass, from callNextMember, sends the info and
            // returns; the pass from onPeerCapabilities reaches here and sends the invite, and
            // FLAG_CALL_SENT_INVITE stops any later pass from resending it.
            if ((callFlags & FLAG_CALL_SENT_INVITE) == 0) {
                callFlags |= FLAG_CALL_SENT_INVITE;

                String name = evrorenContext.getContactService().getName(callId);
                PeerConnectionService.CallCapabilities capabilities = new PeerConnectionService.CallCapabilities(true, videoMode, videoBell, false);
                PeerConnectionService.MediaCapabilities mediaCapabilities = new PeerConnectionService.MediaCapabilities(true, videoMode, false);
                long operationId = newOperationId(OP_SEND_INVITE);
                PeerConnectionService.CallStartInfo startInfo;
                // Example: audio gives AUDIO_CALL, video with a bell VIDEO_BELL, plain video
                // VIDEO_CALL, all at HIGH priority.
                if (!videoMode) {
                    startInfo = new PeerConnectionService.CallStartInfo(PeerConnectionService.Priority.HIGH, PeerConnectionService.CallType.AUDIO_CALL);

                } else if (videoBell) {
                    startInfo = new PeerConnectionService.CallStartInfo(PeerConnectionService.Priority.HIGH, PeerConnectionService.CallType.VIDEO_BELL);
                } else {
                    startInfo = new PeerConnectionService.CallStartInfo(PeerConnectionService.Priority.HIGH, PeerConnectionService.CallType.VIDEO_CALL);
                }

                peerConnectionService.sendCallInvite(operationId, name, capabilities, mediaCapabilities, startInfo);
            }
        }
        if ((lCallState == CallState.ACCEPTED_INCOMING_CALL || (lCallState == CallState.INCOMING_CALL && videoBell)) && ((callFlags & FLAG_CALL_SENT_ACCEPT) == 0)) {
            // Send the accept once, when the call was accepted or for an incoming video bell.
            callFlags |= FLAG_CALL_SENT_ACCEPT;

            // The capabilities the peer offered for this connection.
            PeerConnectionService.CallCapabilities capabilities = peerConnectionService.getCapabilities(peerConnectionId);
            // Fall back to default capabilities allowing the call.
            if (capabilities == null) {
                capabilities = new PeerConnectionService.CallCapabilities(true, videoMode, false, false);
            }
            PeerConnectionService.MediaCapabilities mediaCapabilities = new PeerConnectionService.MediaCapabilities(true, videoMode, false);
            long operationId = newOperationId(OP_SEND_ACCEPT);
            peerConnectionService.sendCallAccept(operationId, peerConnectionId, capabilities, mediaCapabilities);
        }
    }

    private void onCallTimeout() {

        // Runs on the executor; terminateWith takes the monitor and does nothing if the call
        // already ended.
        terminateWith(TerminateReason.TIMEOUT);
    }

    private void onAudioMute(@NonNull Intent intent) {

        // Only a connected call with details can be muted; otherwise the request is dropped
        // without a broadcast.
        if (!CallState.isConnected(callState) || call == null) {

            return;
        }
        audioMuted = intent.getBooleanExtra("audioMute", false);
        peerConnectionService.setAudioMute(peerConnectionId, audioMuted);
        // Tells the peer with a state message of 1 (muted) or 0; the peer's onCallMessage reads it
        // into peerAudioMuted.
        callData.sendState(evrorenContext.newRequestId(), (byte) (audioMuted ? 1 : 0));

        // The notification shows the microphone state, so it is refreshed.
        callNotifier.updateCallNotification(this, callState, call, !audioMuted, videoMode, videoBell);

        broadcastEvent("audioMuteUpdate");
    }

    /**
     * Holds the connected call: the microphone and the camera no longer send to the peer.
     */
    private synchronized void onHoldCall() {

        if (!CallState.isConnected(callState) || peerConnectionId == null) {
            return;
        }
        // Only the connection is muted; audioMuted and cameraMuted keep the user's choices, which
        // onResumeCall puts back.
        peerConnectionService.setAudioMute(peerConnectionId, true);
        peerConnectionService.setCameraMute(peerConnectionId, true);
        callState = CallState.ON_HOLD;
        broadcastEvent("callOnHold");
    }

    /**
     * Resumes the call on hold; with a second call, that one goes on hold in its place.
     */
    private synchronized void onResumeCall() {

        // Example: call A on hold and call B live: B goes on hold, the swap makes A the service's
        // call in state ON_HOLD, and the code below resumes A with A's own mute choices.
        if (heldCall != null) {
            onHoldCall();
            swapHeldCall();
        }
        // Without a held call, this resumes the service's call only when it is on hold.
        if (callState != CallState.ON_HOLD) {
            return;
        }
        peerConnectionService.setAudioMute(peerConnectionId, audioMuted);
        peerConnectionService.setCameraMute(peerConnectionId, cameraMuted);
        callState = videoMode ? CallState.IN_VIDEO_CALL : CallState.IN_CALL;
        broadcastEvent("callResumed");
    }

    /**
     * The call on hold ended (hung up here or by its peer): the service's call goes on alone.
     */
    private synchronized void onHeldCallTerminated(@NonNull UUID peerId) {

        // The peer may be a parked group member's; the held call is cleared only on a match, so an
        // unknown peer id changes nothing.
        groupCalls.removeIf(member -> peerId.equals(member.peerConnectionId));
        if (heldCall != null && peerId.equals(heldCall.peerConnectionId)) {
            heldCall = null;
            broadcastEvent("state");
        }
    }

    /**
     * Makes the group member's call the service's call; the service's call is set aside in its place.
     */
    private void swapGroupCall(@NonNull HeldCall member) {

        // Trace: the member becomes heldCall, the swap makes it the service's call and puts the
        // former call in heldCall; that record then moves to the end of groupCalls while the
        // member leaves the list, and the real held call is restored.
        HeldCall held = heldCall;
        heldCall = member;
        swapHeldCall();
        groupCalls.remove(member);
        groupCalls.add(heldCall);
        heldCall = held;
    }

    /**
     * Exchanges the service's call with the one on hold.
     */
    private void swapHeldCall() {

        // Needs a non-null heldCall. The current fields go into a fresh record and the held ones
        // come in, so the two calls change places without sharing a record.
        HeldCall held = heldCall;
        HeldCall current = new HeldCall();
        current.peerConnectionId = peerConnectionId;
        current.contactId = contactId;
        current.call = call;
        current.callData = callData;
        current.twincodeId = twincodeId;
        current.callId = callId;
        current.callState = callState;
        current.videoMode = videoMode;
        current.connectionState = connectionState;
        current.connectionStartTime = connectionStartTime;
        current.wasConnected = wasConnected;
        current.remoteCapabilities = remoteCapabilities;
        current.audioMuted = audioMuted;
        current.cameraMuted = cameraMuted;
        current.callFlags = callFlags;
        peerConnectionId = held.peerConnectionId;
        contactId = held.contactId;
        call = held.call;
        callData = held.callData;
        twincodeId = held.twincodeId;
        callId = held.callId;
        callState = held.callState;
        videoMode = held.videoMode;
        connectionState = held.connectionState;
        connectionStartTime = held.connectionStartTime;
        wasConnected = held.wasConnected;
        remoteCapabilities = held.remoteCapabilities;
        audioMuted = held.audioMuted;
        cameraMuted = held.cameraMuted;
        callFlags = held.callFlags;
        heldCall = current;
    }

    private void onCameraMute(@NonNull Intent intent) {

        // The camera mute acts on the local connection only; unlike the microphone, nothing goes
        // to the peer and the notification stays as it is.
        if (!CallState.isConnected(callState)) {
            return;
        }

        if (peerConnectionService == null || peerConnectionId == null) {
            return;
        }

        cameraMuted = intent.getBooleanExtra("cameraMute", false);
        peerConnectionService.setCameraMute(peerConnectionId, cameraMuted);

        broadcastEvent("cameraUpdate");
    }

    private void onSpeakerMode(@NonNull Intent intent) {

        if (!CallState.isConnected(callState)) {
            return;
        }

        boolean speakersOn = intent.getBooleanExtra("audioSpeaker", false);
        setSpeaker(speakersOn);
    }

    /**
     * Posted to the main thread by onConnectionState for video calls.
     */
    private void enableSpeaker() {

        setSpeaker(true);
    }

    private void setSpeaker(boolean newSpeakerOn) {

        // Example: speakerOn false with true requested flips it to true and selects SPEAKER_PHONE;
        // turning it off selects NONE. Without a router the flag stays unchanged but the update is
        // still broadcast.
        if (newSpeakerOn == speakerOn) {
            return;
        }

        if (audioRouter != null) {
            speakerOn = !speakerOn;
            audioRouter.selectDevice(speakerOn ? AudioRouter.AudioDevice.SPEAKER_PHONE : AudioRouter.AudioDevice.NONE);
            audioRouter.setSpeakerEnabled(speakerOn);
            audioRouter.apply();
        }
        broadcastEvent("speakerUpdate");
    }

    private void onSwitchCamera(@NonNull Intent intent) {

        if (!CallState.isConnected(callState)) {
            return;
        }

        if (peerConnectionService == null || peerConnectionId == null) {
            return;
        }

        // The result comes back in onCameraSwitchDone, which sets cameraFacing and broadcasts
        // cameraSwitch.
        peerConnectionService.switchCamera(peerConnectionId);
    }

    /**
     * Install the audio route listener and reset the Bluetooth and speaker devices.
     */
    private void configureAudio() {

        // The listener goes only on a router not yet started; the reset runs on the executor, in
        // order with the ringtone work on the same thread.
        if (audioRouter != null) {
            final AudioRouter audioRouter = this.audioRouter;

            if (!audioRouter.isStarted()) {
                audioRouter.setRouteListener(this::onAudioRouteChanged);
            }
            executor.execute(this::resetAudioDevices);
        }
    }

    private void resetAudioDevices() {

        audioRouter.setBluetoothEnabled(false);
        audioRouter.setSpeakerEnabled(false);
    }

    private void onAudioRouteChanged(@NonNull AudioRouter.AudioDevice device, @NonNull Set<AudioRouter.AudioDevice> availableDevices) {

    }

    private void onOperationError(int operationId, @NonNull ErrorCode errorCode, String errorParameter) {

        // Errors after the call ended are ignored.
        if (callState == CallState.TERMINATED) {
            return;
        }

        // Offline errors neither end nor report the call.
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {

            return;
        }

        if (errorCode == ErrorCode.ITEM_NOT_FOUND) {

            // Example: a failed lookup (type 1) reports CONTACT_NOT_FOUND, any other operation not
            // found CONNECTION_NOT_FOUND; both stop the service.
            broadcastError(operationId == 1 ? CallErrorType.CONTACT_NOT_FOUND : CallErrorType.CONNECTION_NOT_FOUND);
            executor.execute(this::shutdownService);
            return;
        }

        // WebRTC errors, including camera errors passed in as operation 0, are reported but the
        // call goes on.
        if (errorCode == ErrorCode.WEBRTC_ERROR) {
            broadcastError(CallErrorType.CAMERA_ERROR);
            return;
        }

        // Anything else is logged, reported as INTERNAL_ERROR and stops the service.
        evrorenContext.logError(LOG_TAG, "onError:\n operationId=" + operationId +
                "\n errorCode=" + errorCode +
                "\n errorParameter=" + errorParameter +
                "\n");

        broadcastError(CallErrorType.INTERNAL_ERROR);
        executor.execute(this::shutdownService);
    }

    private void shutdownService() {

        // Marks the call ended, silences it, leaves the foreground state and cancels the call
        // notification; stopSelf leads to onDestroy, which releases the media. The monitor keeps
        // intent handlers from interleaving with it.
        synchronized (this) {
            callState = CallState.TERMINATED;
            application.setActiveCall(null);
            stopRingtone();
            stopForeground(true);
            if (notificationId > 0) {

                callNotifier.cancel(notificationId);
            }
            stopSelf();
        }
    }

    private void terminateIfNotAnswered() {

        CallState lCallState = callState;
        // Called by the job 30000 ms after a start notification: with no call yet or one still
        // ringing the service stops; an accepted or outgoing call is left alone.
        if (lCallState == null || lCallState == CallState.INCOMING_CALL || lCallState == CallState.INCOMING_VIDEO_CALL) {
            executor.execute(this::shutdownService);
        }
    }

    private long newOperationId(int operationType) {

        // The id is recorded before the request goes out, so even a fast reply finds it in the
        // map.
        long operationId = evrorenContext.newRequestId();
        synchronized (pendingOperations) {
            pendingOperations.put(operationId, operationType);
        }
        return operationId;
    }

    private void stopRingtone() {

        final MediaPlayer lMediaPlayer;
        final boolean wasVibrating;
        // The player and the vibration flag are taken and cleared under the monitor, then stopped
        // outside it, so a concurrent playRingtone can create a new player while onPrepared and
        // onError ignore the old one.
        synchronized (this) {
            lMediaPlayer = this.ringtonePlayer;
            this.ringtonePlayer = null;
            this.ringtoneType = null;
            wasVibrating = this.vibrating;
            this.vibrating = false;
        }

        if (lMediaPlayer != null) {
            try {
                // A failure to stop or reset is logged, and the player is released anyway.
                lMediaPlayer.stop();
                lMediaPlayer.reset();
            } catch (Exception exception) {

                Log.e(LOG_TAG, "Exception: " + exception);
            }
            lMediaPlayer.release();
        }
        if (wasVibrating) {

            this.vibrator.cancel();
        }
    }

    private synchronized void onOutgoingCallAccepted(@NonNull UUID peerId) {

        // Called when the peer accepts; the connection then has 15 s to come up.
        callState = CallState.ACCEPTED_OUTGOING_CALL;

        // Restart the timeout while the connection is established.
        if (timeoutTask != null) {
            timeoutTask.cancel(false);
        }
        timeoutTask = executor.schedule(CallService.this::onCallTimeout, 15, TimeUnit.SECONDS);

        broadcastEvent(EVENT_ACCEPTED_CALL);
    }

    /**
     * Prepares one ringtone asynchronously; onPrepared starts it. Nothing plays when there is no
     * URI or no audio router, when a player already exists, or, except for the end tone, when the
     * audio mode is already in-call or in-communication. The audio mode follows the call state: ringtone mode while an
     * incoming call rings or was just accepted, communication mode otherwise.
     */
    private void playRingtone(@NonNull RingtoneType ringtoneType) {

        int resourceId = 0;
        // Used as the stream type; the content type follows from it.
        int streamType = AudioManager.STREAM_RING;
        boolean looping = false;
        Uri ringtoneUri = null;
        switch (ringtoneType) {

            // Example: the outgoing tone is the bundled ringback, looped on the voice stream; the
            // end tone is the bundled end sound, played once.
            case RINGTONE_OUTGOING_CALL:
                looping = true;
                resourceId = R.raw.zen_logic_ringback;
                streamType = AudioManager.STREAM_VOICE_CALL;
                ringtoneUri = Uri.parse("android.resource://" + getPackageName() + "/" + resourceId);
                break;

            case RINGTONE_INCOMING_CALL:
                looping = true;
                // The incoming tone is the notifier's URI, looped on the ring stream; a null URI
                // plays nothing.
                ringtoneUri = callNotifier.getRingtoneUri(videoMode);

                break;

            case RINGTONE_END:
                resourceId = R.raw.zen_logic_end;
                streamType = AudioManager.STREAM_VOICE_CALL;
                ringtoneUri = Uri.parse("android.resource://" + getPackageName() + "/" + resourceId);
                break;

            default:
                break;
        }

        if (ringtoneUri == null) {

            return;
        }

        MediaPlayer mediaPlayer;
        AudioRouter lAudioRouter;
        final CallState lCallState;
        // Checking and claiming the player under the monitor means two concurrent calls cannot
        // create two players: the first sets ringtonePlayer and the other returns.
        synchronized (this) {
            lAudioRouter = audioRouter;
            if (lAudioRouter == null) {

                return;
            }

            if (ringtonePlayer != null) {

                return;
            }
            int mode = lAudioRouter.getMode();
            // Example: during a connected call the mode is in-communication, so a ringback or
            // ringtone is skipped while the end tone still plays.
            if (ringtoneType != RingtoneType.RINGTONE_END && (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION)) {
                return;
            }
            lCallState = callState;
            this.ringtoneType = ringtoneType;
            mediaPlayer = new MediaPlayer();
            this.ringtonePlayer = mediaPlayer;
        }

        if (lCallState != null) {
            switch (lCallState) {
                case IN_CALL:
                case IN_VIDEO_CALL:
                case IN_VIDEO_BELL:
                case OUTGOING_CALL:
                case OUTGOING_VIDEO_CALL:
                case ACCEPTED_OUTGOING_CALL:
                case TERMINATED:
                case FALLBACK:
                    lAudioRouter.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    break;

                case INCOMING_CALL:
                case INCOMING_VIDEO_CALL:
                case ACCEPTED_INCOMING_CALL:
                    lAudioRouter.setMode(AudioManager.MODE_RINGTONE);
                    break;
            }
        }

        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
                // The ring stream means sonification, the voice stream speech.
                attributesBuilder.setContentType(streamType == AudioManager.STREAM_RING ? AudioAttributes.CONTENT_TYPE_SONIFICATION : AudioAttributes.CONTENT_TYPE_SPEECH);
                switch (ringtoneType) {
                    case RINGTONE_INCOMING_CALL:
                        attributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
                        break;

                    case RINGTONE_END:
                    case RINGTONE_OUTGOING_CALL:
                        attributesBuilder.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION);
                        break;

                    default:
                        attributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT);
                        break;
                }

                mediaPlayer.setAudioAttributes(attributesBuilder.build());

            } else {

                mediaPlayer.setAudioStreamType(streamType);
            }
            mediaPlayer.setDataSource(this, ringtoneUri);

            mediaPlayer.setLooping(looping);
            // Preparation is asynchronous; onPrepared starts the player only if it is still
            // ringtonePlayer.
            mediaPlayer.prepareAsync();

        } catch (Exception exception) {

            // A setup failure goes through onError, which retries with a bundled sound of the same
            // kind.
            onError(mediaPlayer, 0, 0);
        }
    }

    private synchronized void onLocalVideoTrack(RtpSender sender, @NonNull VideoTrack videoTrack) {

        SurfaceViewRenderer localRenderer = this.localRenderer;
        if (localRenderer != null) {
            // An outgoing video bell becomes IN_VIDEO_BELL once its local video shows.
            if (callState == CallState.OUTGOING_VIDEO_CALL && videoBell) {
                callState = CallState.IN_VIDEO_BELL;
            }
            try {

                // A failure to attach is only logged, and no videoUpdate goes out.
                videoTrack.addSink(localRenderer);
                broadcastEvent("videoUpdate");
            } catch (IllegalStateException exception) {
                Log.d(LOG_TAG, "onAddLocalVideoTrack: IllegalStateException: " + exception.getMessage());
            }
        }
    }

    private synchronized void onRemoteVideoTrack(@NonNull MediaStreamTrack mediaTrack) {

        SurfaceViewRenderer remoteRenderer = this.remoteRenderer;
        // Audio tracks, and calls without renderers, are ignored.
        if (remoteRenderer != null && mediaTrack instanceof VideoTrack) {
            try {

                // If we have a VideoTrack track from the remote peer, start the local media.
                if (remoteMediaPending && !localMediaStarted && eglContext != null) {
                    // Example: an outgoing video bell has remoteMediaPending true and
                    // localMediaStarted false, so the peer's video turns local media on once by
                    // requesting the connection with both media; with eglContext null nothing
                    // changes.
                    localMediaStarted = true;

                    peerConnectionService.createPeerConnection(peerConnectionId, true, true, eglContext, null, false);
                }

                // An incoming video bell moves to INCOMING_VIDEO_CALL when the peer's video
                // arrives.
                if (callState == CallState.INCOMING_CALL && videoBell) {
                    callState = CallState.INCOMING_VIDEO_CALL;
                }
                ((VideoTrack) mediaTrack).addSink(remoteRenderer);
                broadcastEvent("videoUpdate");
            } catch (IllegalStateException exception) {
                Log.d(LOG_TAG, "onAddRemoteVideoTrack: IllegalStateException: " + exception.getMessage());
            }
        }
    }

    private synchronized void onCameraSwitched(boolean isFrontCamera) {

        // cameraFacing is null until this first report, so earlier broadcasts carry no camera
        // extras.
        cameraFacing = isFrontCamera ? CameraFacing.FRONT : CameraFacing.BACK;

        broadcastEvent("cameraSwitch");
    }

    private synchronized void onConnectionState(@NonNull PeerConnectionService.ConnectionState state) {

        // Any connection state report cancels the pending timeout.
        if (timeoutTask != null) {
            timeoutTask.cancel(false);
            timeoutTask = null;
        }
        // Example: ACCEPTED_OUTGOING_CALL, CONNECTED and connectionStartTime 0: the call becomes
        // IN_CALL or IN_VIDEO_CALL, records its start and stops the ringback; later CONNECTED
        // reports skip this block because the start time is set.
        if (state == PeerConnectionService.ConnectionState.CONNECTED && connectionStartTime == 0 &&
                (callState == CallState.ACCEPTED_OUTGOING_CALL || callState == CallState.ACCEPTED_INCOMING_CALL)) {
            connectionStartTime = SystemClock.elapsedRealtime();
            wasConnected = true;

            callState = videoMode ? CallState.IN_VIDEO_CALL : CallState.IN_CALL;
            // The mode goes to in-communication before stopRingtone, so playRingtone refuses any
            // ringtone but the end tone from here on.
            audioRouter.setMode(AudioManager.MODE_IN_COMMUNICATION);
            stopRingtone();
            if (videoMode) {
                final AudioRouter.AudioDevice selectedAudioDevice = audioRouter.getSelectedDevice();
                // Video calls turn the loudspeaker on unless another device is selected;
                // setSpeaker runs on the main thread.
                if (selectedAudioDevice == AudioRouter.AudioDevice.NONE || selectedAudioDevice == AudioRouter.AudioDevice.SPEAKER_PHONE) {
                    new Handler(Looper.getMainLooper()).post(this::enableSpeaker);
                }
            }

            UUID peerTwincodeOutboundId = null;
            if (call != null) {

                callNotifier.updateCallNotification(this, callState, call, !audioMuted, videoMode, videoBell);
                peerTwincodeOutboundId = call.getPeerTwincodeOutboundId();
            }
            if (remoteCapabilities != null && peerTwincodeOutboundId != null) {

                // The reply, in onPeerOperationDone, sets FLAG_CALL_RESOURCE_STARTED.
                long operationId = newOperationId(OP_UPDATE_CAPABILITIES);
                evrorenContext.getPeerCallService().updateCapabilities(operationId, peerTwincodeOutboundId, remoteCapabilities);
            }

            // Load the contact's picture.
            Bitmap contactAvatar = null;
            // The avatar is the image service's thumbnail for the call's twincode, or null.
            if (twincodeId != null) {

                contactAvatar =
                        evrorenContext.getImageService().getImage(twincodeId, ImageService.ImageKind.THUMBNAIL);
            }

            // The application's active call stays set until onTerminate or shutdownService clears
            // it.
            application.setActiveCall(new ActiveCall(contactId, contactAvatar, null, videoMode));
        }

        // Every report is stored and broadcast, whatever the call state.
        connectionState = state;
        broadcastEvent("connectionState");
    }

    private synchronized void onCallUpdated(@NonNull CallDetails callDetails) {

        // Details of other contacts, or of another group, are ignored.
        if (!callDetails.getId().equals(contactId)) {

            return;
        }
        call = callDetails;

        // Example: an outgoing call whose callId was still null takes it from these details and
        // re-enters the handshake; later updates with callId set only replace call.
        if ((callState == CallState.OUTGOING_CALL || callState == CallState.OUTGOING_VIDEO_CALL) && call.getCallId() != null && callId == null) {
            callId = call.getCallId();

            sendCallInfo();
        }
    }

    private synchronized void createIncomingCall(@NonNull UUID peerId) {

        // Guarded per call by FLAG_CALL_WEBRTC_SESSION, so a duplicate creation reply does
        // nothing.
        if ((callFlags & FLAG_CALL_WEBRTC_SESSION) != 0) {

            return;
        }
        callFlags |= FLAG_CALL_WEBRTC_SESSION;

        // A video bell counts as an incoming video call from now on.
        if (videoBell) {
            callState = CallState.INCOMING_VIDEO_CALL;
        }
        peerConnectionService.setDataChannelHandler(peerConnectionId, this::onDataChannel);

        // The media flags decide what the connection carries: an incoming video bell starts with
        // neither local nor remote media.
        peerConnectionService.createPeerConnection(peerConnectionId, localMediaStarted, remoteMediaPending, eglContext, null, false);
        broadcastEvent("createIncomingCall");
    }

    private synchronized void createOutgoingCall(@NonNull UUID peerId) {

        // Once per call, guarded by FLAG_CALL_OUTGOING_SESSION.
        if ((callFlags & FLAG_CALL_OUTGOING_SESSION) != 0) {
            return;
        }
        callFlags |= FLAG_CALL_OUTGOING_SESSION;
        // The peer connection id is known only now, so the call data for the system call and for
        // the data channel are made here.
        this.peerConnectionId = peerId;
        callData = new CallDataHolder(this, null, null, peerId, callState, null);
        if (call != null) {
            // The system is told of the outgoing call through ShortcutUtils, which receives
            // callData.
            ShortcutUtils.placeTelecomCall(this, call.contact, videoMode ? CallState.OUTGOING_VIDEO_CALL : CallState.OUTGOING_CALL, callData);
        }

        peerConnectionService.setDataChannelHandler(peerId, this::onDataChannel);
        // Outgoing connections request local media as set, and remote media only for video calls.
        peerConnectionService.createPeerConnection(peerConnectionId, localMediaStarted, videoMode, eglContext, null, true);
        broadcastEvent("createOutgoingCall");
        // The next group member, if any, is rung now; for a single contact the queue is empty and
        // this returns at once.
        callNextMember(0);
    }

    /**
     * The data channel of the call, ours or the peer's: the call's messages go out on it.
     */
    private synchronized void onDataChannel(@NonNull UUID peerId, @NonNull DataChannel channel) {

        CallDataHolder lCallData = callData;
        // A channel for another peer connection is not attached; on a match the call's identity
        // and the channel are copied into callData for sending and reading messages.
        if (lCallData != null && peerId.equals(lCallData.peerConnectionId)) {
            lCallData.twincodeId = twincodeId;
            lCallData.peerTwincodeId = call != null ? call.getPeerTwincodeOutboundId() : null;
            lCallData.messagingSupported = true;
            lCallData.peer.name = call != null ? call.getName() : null;
            lCallData.channel = channel;
            channel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long previousAmount) {
                }

                @Override
                public void onStateChange() {
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    // Messages are handled on the delivering thread, with lCallData rather than
                    // whichever call is current then.
                    onCallMessage(lCallData, buffer);
                }
            });
        }
    }

    /**
     * A message of the peer on the call's data channel (a push-object packet): the call keeps it
     * and the screen's chat shows it (DeferredTask2 kind 3, on the main thread); or the peer's
     * state, which the call keeps and the screens show.
     */
    private void onCallMessage(@NonNull CallDataHolder lCallData, @NonNull DataChannel.Buffer buffer) {

        // The message bytes are copied whole, then the reader skips the packet header to reach the
        // content.
        byte[] packet = new byte[buffer.data.remaining()];
        buffer.data.get(packet);
        ProtocolHelper reader = new ProtocolHelper(new ByteArrayInputStream(packet));
        reader.readFully(0, PacketHeader.DEFAULT.length, new byte[PacketHeader.DEFAULT.length]);
        try {
            // After the binary mark, the peer's state action: its microphone muted or not.
            if (packet[0] == PacketHeader.BINARY[0] && CallDataHolder.STATE_ACTION.schemaId.equals(reader.readUUID())
                    && reader.readVarInt() == CallDataHolder.STATE_ACTION.schemaVersion) {
                CallDataHolder.STATE_ACTION.read(null, reader);
                lCallData.peerAudioMuted = reader.readVarInt() == 1;
                broadcastEvent("audioMuteUpdate");
                return;
            }
            // Anything else is read as a push object and handed to the main thread; a packet that
            // fails to parse is logged and dropped.
            PushObjectIQ iq = (PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, reader);
            new Handler(Looper.getMainLooper()).post(new DeferredTask2(lCallData, iq.objectDescriptor, lCallData.peer, (byte) 3));
        } catch (Exception exception) {
            Log.e(LOG_TAG, "call message not read", exception);
        }
    }

    // Broadcast messages to notify the UI.

    private void broadcastError(@NonNull CallErrorType error) {

        // The error event carries its type and, when known, contact, peer connection and call
        // state, so the screen can tell which call failed.
        Intent intent = new Intent(ACTION_CALL_SERVICE_MESSAGE);
        intent.putExtra("event", "error");
        intent.putExtra("errorStatus", error);
        if (contactId != null) {

            intent.putExtra("contactId", contactId);
        }
        if (peerConnectionId != null) {

            intent.putExtra("peerConnectionId", peerConnectionId);
        }
        if (callState != null) {

            intent.putExtra("callState", callState);
        }
        sendBroadcast(intent);
    }

    private void broadcastEvent(@NonNull String event) {

        Intent intent = new Intent(ACTION_CALL_SERVICE_MESSAGE);
        intent.putExtra("event", event);
        // "muteState" is this side's microphone and "audioMute" the peer's, as read from its state
        // messages.
        intent.putExtra("speakerState", speakerOn);
        intent.putExtra("muteState", audioMuted);
        intent.putExtra("audioMute", callData != null && callData.peerAudioMuted);
        // hasCamera reports the camera permission, not the hardware.
        intent.putExtra("hasCamera", checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        if (contactId != null) {

            intent.putExtra("contactId", contactId);
        }
        if (peerConnectionId != null) {

            intent.putExtra("peerConnectionId", peerConnectionId);
        }
        if (callState != null) {

            intent.putExtra("callState", callState);
        }
        if (terminateReason != null) {

            intent.putExtra(PARAM_TERMINATE_REASON, terminateReason);
        }
        // connectionStartTime goes with the state, 0 until CONNECTED was first seen in an accepted
        // call.
        if (connectionState != null) {

            intent.putExtra("connectionState", connectionState);
            intent.putExtra("connectionStartTime", connectionStartTime);
        }
        if (cameraFacing != null) {

            intent.putExtra("cameraState", cameraFacing);
            intent.putExtra("cameraMuteState", cameraMuted);
        }
        sendBroadcast(intent);
    }
    //
    // Super Class Methods
    //

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service can only be started, not bound; its commands arrive as
        // onStartCommand intents.
        return null;
    }

    /**
     * instance is set before any check, so isRunning is true even if the application or the
     * Evroren context is missing and the method returns early. On API 26 and later a pending call
     * shows its notification here. That is the incoming call notification when a contact is known,
     * the start notification otherwise.
     */
    @Override
    public void onCreate() {

        instance = this;
        TwinmeApplicationImpl impl = TwinmeApplicationImpl.getInstance(this);
        this.application = impl;
        if (impl == null) {

            return;
        }

        EvrorenContext context = impl.getEvrorenContext();
        if (context == null) {
            return;
        }

        this.evrorenContext = context;
        this.webrtcFactory = application.getPeerFactory();
        this.videoSource = application.getVideoSource();
        this.callNotifier = evrorenContext.getNotificationService();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            PendingCall lPendingCall = pendingCall;
            if (lPendingCall != null) {
                Contact lContact = lPendingCall.contact;
                if (lContact != null) {
                    PeerConnectionService.CallType callType = lPendingCall.callType;

                    boolean videoCall = callType != PeerConnectionService.CallType.AUDIO_CALL;
                    boolean videoBell = callType == PeerConnectionService.CallType.VIDEO_BELL;
                    // The notification id is kept so shutdownService can cancel this incoming call
                    // notification.
                    this.notificationId = callNotifier.notifyIncomingCall(this, lContact, videoCall, videoBell);
                } else {

                    callNotifier.notifyStart(this, lPendingCall.callType);
                }
            }
        }

        connectionState = null;
        terminateReason = null;

        callState = null;
        // serviceListener is registered before connecting, so onEvrorenReady, which registers the
        // call observers, reaches the service.
        connected = evrorenContext.isConnected();
        audioRouter = AudioRouter.create(getApplicationContext());
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        serviceListener = new ServiceListener();
        peerListener = new PeerConnectionListener();
        connectionListener = new ConnectionListener();

        evrorenContext.addObserver(serviceListener);
        if (!connected) {
            evrorenContext.connect();
        }
    }

    @Override
    public synchronized void onDestroy() {

        // The call observers are removed only while the context is active; serviceListener is
        // removed whenever a context exists.
        if (evrorenContext != null && evrorenContext.isActive()) {
            peerConnectionService.removeObserver(peerListener);

            evrorenContext.getPeerCallService().removeObserver(connectionListener);

        }
        if (evrorenContext != null) {
            evrorenContext.removeObserver(serviceListener);
        }

        // Clearing the statics makes isRunning false and lets the next start record a fresh
        // pending call.
        pendingCall = null;
        instance = null;
        super.onDestroy();

        stopRingtone();
        // shutdownNow drops any queued ringtone work and any scheduled timeout or shutdown.
        executor.shutdownNow();

        // Each renderer is detached from a view still showing it before being released.
        if (localRenderer != null) {

            if (localRenderer.getParent() != null) {

                ((ViewGroup) localRenderer.getParent()).removeView(localRenderer);
            }
            localRenderer.release();
            localRenderer = null;
        }
        if (remoteRenderer != null) {

            if (remoteRenderer.getParent() != null) {

                ((ViewGroup) remoteRenderer.getParent()).removeView(remoteRenderer);
            }
            remoteRenderer.release();
            remoteRenderer = null;
        }
        if (eglBase != null) {

            eglBase.release();
            eglContext = null;
            eglBase = null;
        }
        // The router is stopped only if it was started.
        if (audioRouter != null && audioRouter.isStarted()) {
            audioRouter.stop();
            audioRouter = null;
        }
        if (pendingOperation != null) {

            pendingOperation.cancel();
        }
        // The WebRTC handles taken from the application in onCreate are released last.
        if (this.videoSource != null) {
            this.videoSource.release();
        }
        if (this.webrtcFactory != null) {

            this.webrtcFactory.release();
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        // A null intent or one without an action does nothing; unknown actions are ignored too.
        if (intent != null && intent.getAction() != null) {

            String action = intent.getAction();
            switch (action) {
                case ACTION_CHECK_STATE:
                    onCheckState(intent);
                    break;

                case ACTION_AUDIO_MUTE:
                    onAudioMute(intent);
                    break;

                case ACTION_CAMERA_MUTE:
                    onCameraMute(intent);
                    break;

                case ACTION_ACCEPT_CALL:
                    onAcceptCall(intent);
                    break;

                case ACTION_TERMINATE_CALL:
                    onTerminateCall(intent);
                    break;

                case ACTION_INCOMING_CALL:
                    onIncomingCallIntent(intent);
                    break;

                case ACTION_OUTGOING_CALL:
                    onOutgoingCallIntent(intent);
                    break;

                case ACTION_START_NOTIFICATION:
                    onStartNotification(intent);
                    break;

                case ACTION_SPEAKER_MODE:
                    onSpeakerMode(intent);
                    break;

                case ACTION_SWITCH_CAMERA:
                    onSwitchCamera(intent);
                    break;

                case ACTION_HOLD_CALL:
                    onHoldCall();
                    break;

                case ACTION_RESUME_CALL:
                    onResumeCall();
                    break;

                default:
                    break;
            }
        }

        // START_NOT_STICKY: after killing the service the system does not recreate it with a null
        // intent.
        return Service.START_NOT_STICKY;
    }

    //
    // Static Methods
    //

    public static void startNotificationService(@NonNull Context context, @NonNull x3.NotificationRequest notificationRequest) {

        // A push for the call already running is dropped; otherwise a pending call without a
        // contact is recorded unless one exists, so onCreate shows the start notification.
        synchronized (lock) {
            CallService lInstance = instance;

            if (lInstance != null && lInstance.isCurrentPeer(notificationRequest.getPeerConnectionId())) {

                return;
            }
            if (pendingCall == null) {
                pendingCall = new PendingCall(notificationRequest.getOperation(), notificationRequest.getPeerConnectionId(), null);
            }
        }

        Intent serviceIntent = new Intent(context, CallService.class);
        serviceIntent.setAction(ACTION_START_NOTIFICATION);
        serviceIntent.putExtra("notificationOperation", notificationRequest.getOperation());
        // The operation travels as a Serializable extra that onStartNotification casts back to a
        // call type.
        startServiceSafely(context, serviceIntent);
    }

    public static void startIncomingCall(@NonNull Context context, @NonNull ContactChange contact,
                                         @NonNull UUID peerConnectionId, boolean videoCall, boolean videoBell) {

        // Replaces any pending call. The pending type records only AUDIO_CALL or VIDEO_CALL. A call
        // through an external call link shows the start notification until its details are found.
        synchronized (lock) {
            CallService lInstance = instance;

            if (lInstance != null && lInstance.isCurrentPeer(peerConnectionId)) {

                return;
            }
            pendingCall = new PendingCall(videoCall ? PeerConnectionService.CallType.VIDEO_CALL : PeerConnectionService.CallType.AUDIO_CALL, peerConnectionId, contact instanceof Contact ? (Contact) contact : null);
        }

        Intent serviceIntent = new Intent(context, CallService.class);
        serviceIntent.putExtra("videoMode", videoCall);
        // The ids go as strings and UuidUtils parses them back in onIncomingCallIntent.
        serviceIntent.putExtra("peerConnectionId", peerConnectionId.toString());
        serviceIntent.putExtra("contactId", contact.getId().toString());
        serviceIntent.putExtra("videoBell", videoBell);
        serviceIntent.setAction(ACTION_INCOMING_CALL);
        startServiceSafely(context, serviceIntent);
    }

    //
    // Package Specific Methods
    //

    public static boolean isRunning() {

        return instance != null;
    }

    public static SurfaceViewRenderer getRemoteRenderer() {

        CallService lInstance = instance;
        // Null without a service, and for a service whose calls never created video renderers.
        return lInstance != null ? lInstance.remoteRenderer : null;
    }

    public static SurfaceViewRenderer getLocalRenderer() {

        CallService lInstance = instance;
        return lInstance != null ? lInstance.localRenderer : null;
    }

    /**
     * The local and remote video renderers of the call, or null while no call service runs.
     */
    @Nullable
    public static CallRenderers getCallRenderers() {

        CallService lInstance = instance;
        // Read without the monitor; both renderers are null for a service that only ran audio
        // calls.
        return lInstance == null ? null : new CallRenderers(lInstance.localRenderer, lInstance.remoteRenderer);
    }

    /**
     * The call that the service holds (its connection with the peer), or null.
     */
    @Nullable
    public static CallDataHolder getCallData() {

        CallService service = instance;
        return service == null ? null : service.callData;
    }

    /**
     * The peer connection of the call, or null.
     */
    @Nullable
    public static UUID getPeerConnectionId() {

        CallService lInstance = instance;
        return lInstance == null ? null : lInstance.peerConnectionId;
    }

    /**
     * The contact and the peer connection of the call on hold behind the service's call, or null.
     */
    @Nullable
    public static UUID[] getHeldCall() {

        CallService lInstance = instance;
        HeldCall held = lInstance == null ? null : lInstance.heldCall;
        return held == null ? null : new UUID[]{held.contactId, held.peerConnectionId};
    }

    public static CallState getCallState() {

        // Read through currentState without the monitor; callState is volatile.
        CallService lInstance = instance;
        return lInstance == null ? null : lInstance.currentState();
    }

    private CallState currentState() {

        return callState;
    }

    /**
     * Whether the peer is the service's call's; a group member's call of that peer that was set
     * aside becomes the service's call first.
     */
    private synchronized boolean takeGroupCall(@NonNull UUID peerId) {

        // Only the first matching parked member is swapped in; the answer compares with
        // peerConnectionId after any swap. Example: parked member B accepts, becomes the service's
        // call, and the result is true.
        for (HeldCall member : groupCalls) {
            if (peerId.equals(member.peerConnectionId)) {
                swapGroupCall(member);
                break;
            }
        }
        return peerId.equals(peerConnectionId);
    }

    private boolean isCurrentPeer(@NonNull UUID peerId) {

        // Called under the static lock without the service's monitor; peerConnectionId is
        // volatile.
        return peerId.equals(peerConnectionId);
    }

    /**
     * Turns peer connection events into service calls; events tied to a peer connection other than
     * the service's call are dropped, except a termination, which goes to the held and group
     * calls.
     */
    private class PeerConnectionListener extends PeerConnectionService.PeerConnectionObserver {

        @Override
        public void onCallAccepted(@NonNull UUID peerId) {

            // A parked group member that accepts becomes the service's call first; an unknown peer
            // is ignored.
            if (!takeGroupCall(peerId)) {

                return;
            }

            onOutgoingCallAccepted(peerId);
        }

        @Override
        public void onError(long requestId, @NonNull ErrorCode errorCode, String errorParameter) {

            // Errors for requests the service did not record are ignored; the recorded type
            // chooses the error reported.
            Integer operationId;
            synchronized (pendingOperations) {
                operationId = pendingOperations.remove(requestId);
                if (operationId == null) {

                    return;
                }
            }

            onOperationError(operationId, errorCode, errorParameter);
        }

        @Override
        public void onCallInfoUpdate(@NonNull UUID publishPeerConnectionId, String name) {

            // A change in the peer's call info re-runs the handshake, for the service's call only.
            if (!publishPeerConnectionId.equals(peerConnectionId)) {

                return;
            }

            sendCallInfo();
        }

        @Override
        public void onOutgoingCallCreated(long requestId, @NonNull UUID peerId) {

            // A creation reply counts only when its request id is still recorded.
            synchronized (pendingOperations) {
                Integer operationId = pendingOperations.remove(requestId);
                if (operationId == null) {

                    return;
                }
            }

            createOutgoingCall(peerId);
        }

        @Override
        public void onIncomingCallCreated(long requestId, @NonNull UUID peerId) {

            synchronized (pendingOperations) {
                Integer operationId = pendingOperations.remove(requestId);
                if (operationId == null) {

                    return;
                }
            }

            createIncomingCall(peerId);
        }

        @Override
        public void onPeerTerminate(@NonNull UUID peerId, @NonNull TerminateReason reason) {

            // A termination for another peer ends a held or parked group call; the service's call
            // goes on.
            if (!peerId.equals(peerConnectionId)) {

                onHeldCallTerminated(peerId);
                return;
            }

            onTerminate(reason);
        }

        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {

            onCameraSwitched(isFrontCamera);
        }

        @Override
        public void onCameraError(String error) {

            // Reported as a WebRTC error with operation 0.
            onOperationError(0, ErrorCode.WEBRTC_ERROR, null);

        }

        @Override
        public void onConnectionChanged(@NonNull UUID publishPeerConnectionId, @NonNull PeerConnectionService.ConnectionState state) {

            if (!publishPeerConnectionId.equals(peerConnectionId)) {

                return;
            }

            onConnectionState(state);
        }

        @Override
        public void onRemoteTrack(@NonNull UUID publishPeerConnectionId, MediaStreamTrack mediaTrack) {

            if (!publishPeerConnectionId.equals(peerConnectionId)) {

                return;
            }

            onRemoteVideoTrack(mediaTrack);
        }

        @Override
        public void onLocalTrack(@NonNull UUID publishPeerConnectionId, RtpSender sender, @NonNull VideoTrack videoTrack) {

            if (!publishPeerConnectionId.equals(peerConnectionId)) {

                return;
            }

            onLocalVideoTrack(sender, videoTrack);
        }
    }

    /**
     * PeerCallService Observer class
     */
    private class ConnectionListener extends PeerCallService.Observer {

        @Override
        public void onPeerCapabilities(long requestId, @NonNull PeerCallService.PeerInfo peerInfo,
                                       @NonNull PeerCallService.PeerResult peerResult) {

            Integer operationId;
            synchronized (pendingOperations) {
                operationId = pendingOperations.remove(requestId);
                if (operationId == null) {

                    return;
                }
            }

            // Only the reply to the info step counts: the peer's capabilities are stored and
            // sendCallInfo, now past its info gate, sends the invite or the accept.
            if (operationId == OP_SEND_INFO) {
                synchronized (CallService.this) {
                    remoteCapabilities = peerResult.getCapabilities();
                    callFlags |= FLAG_CALL_RECV_INFO;
                }
                sendCallInfo();
            }
        }

        @Override
        public void onPeerCapabilitiesUpdate(long requestId, @NonNull PeerCallService.PeerInfo peerInfo,
                                             @NonNull PeerCallService.PeerResult peerResult) {

            Integer operationId;
            synchronized (pendingOperations) {
                operationId = pendingOperations.remove(requestId);
                if (operationId == null) {

                    return;
                }
            }

            // A capabilities update reply to the info step is handled the same way.
            if (operationId == OP_SEND_INFO) {
                remoteCapabilities = peerResult.getCapabilities();
                callFlags |= FLAG_CALL_RECV_INFO;
                sendCallInfo();
            }
        }

        @Override
        public void onPeerOperationDone(long requestId, @NonNull PeerCallService.PeerInfo peerInfo,
                                        @NonNull PeerCallService.PeerResult peerResult, @NonNull PeerCallService.PeerStats stats) {

            Integer operationId;
            synchronized (pendingOperations) {
                operationId = pendingOperations.remove(requestId);
                if (operationId == null) {

                    return;
                }
            }

            // The reply to a capabilities update or a termination marks the peer call record
            // started or ended in the current call's flags.
            if (operationId == OP_UPDATE_CAPABILITIES) {
                callFlags |= FLAG_CALL_RESOURCE_STARTED;
            }
            if (operationId == OP_TERMINATE) {
                callFlags |= FLAG_CALL_RESOURCE_TERMINATED;
            }
        }

    }

    /**
     * Server Listener for the Application and the Connection Status.
     */
    private class ServiceListener extends EvrorenContext.Observer {

        @Override
        public void onEvrorenReady() {

            CallService.this.onEvrorenReady();
        }

        @Override
        public void onContactCallDetails(long requestId, @NonNull CallDetails callDetails) {

            // The request id is not checked; onCallUpdated filters by contact id instead.
            onCallUpdated(callDetails);
        }

        @Override
        public void onError(long requestId, @NonNull ErrorCode errorCode, String errorParameter) {

            // Errors for requests not recorded are dropped.
            Integer operationId;
            synchronized (pendingOperations) {
                operationId = pendingOperations.remove(requestId);
                if (operationId == null) {

                    return;
                }
            }

            onOperationError(operationId, errorCode, errorParameter);
        }

        @Override
        public void onConnected() {

            CallService.this.onConnected();
        }

        @Override
        public void onDisconnected() {

            CallService.this.onDisconnected();
        }
    }

    /**
     * MediaPlayer.OnPrepared event handling (interface MediaPlayer.OnPreparedListener).
     */
    @Override
    public void onPrepared(@NonNull MediaPlayer mediaPlayer) {

        synchronized (this) {
            // A player replaced or stopped since prepareAsync is not started.
            if (ringtonePlayer != mediaPlayer) {
                return;
            }
        }
        try {
            // A failure to start is only logged.
            mediaPlayer.start();

        } catch (Exception exception) {

            Log.e(LOG_TAG, "Exception: " + exception);
        }
    }

    /**
     * MediaPlayer.OnError event handling (interface MediaPlayer.OnErrorListener).
     */
    @Override
    public boolean onError(@NonNull MediaPlayer mediaPlayer, int what, int extra) {

        RingtoneType currentRingtoneType;
        synchronized (this) {
            // Errors from a player no longer the service's, or a second error after a fallback
            // (ringtoneType was cleared), are swallowed; returning true tells MediaPlayer the
            // error was handled.
            if (ringtoneType == null) {
                return true;
            }
            if (mediaPlayer != ringtonePlayer) {
                return true;
            }
            currentRingtoneType = ringtoneType;
            ringtoneType = null;
        }

        boolean loop;
        // Used as the stream type; the content type follows from it.
        int streamType;
        int resourceId;
        // Example: an incoming video call whose ringtone URI fails retries with the bundled
        // incoming video sound, looped on the ring stream; an end tone retries the bundled end
        // sound once.
        switch (currentRingtoneType) {

            case RINGTONE_INCOMING_CALL:
                loop = true;
                streamType = AudioManager.STREAM_RING;
                resourceId = videoMode ? R.raw.zen_logic_incoming_video : R.raw.zen_logic_incoming;
                break;

            case RINGTONE_OUTGOING_CALL:
                loop = true;
                streamType = AudioManager.STREAM_VOICE_CALL;
                resourceId = R.raw.zen_logic_ringback;
                break;

            case RINGTONE_END:
                loop = false;
                streamType = AudioManager.STREAM_VOICE_CALL;
                resourceId = R.raw.zen_logic_end;
                break;

            default:
                loop = false;
                streamType = AudioManager.STREAM_RING;
                resourceId = 0;
                break;
        }

        try {
            // The same player is reset and prepared again; onPrepared starts it because it is
            // still ringtonePlayer.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + resourceId));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
                attributesBuilder.setContentType(streamType == AudioManager.STREAM_RING ? AudioAttributes.CONTENT_TYPE_SONIFICATION : AudioAttributes.CONTENT_TYPE_SPEECH);
                switch (currentRingtoneType) {
                    case RINGTONE_INCOMING_CALL:
                        attributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
                        break;

                    case RINGTONE_END:
                    case RINGTONE_OUTGOING_CALL:
                        attributesBuilder.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION);
                        break;

                    default:
                        attributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT);
                        break;
                }

                mediaPlayer.setAudioAttributes(attributesBuilder.build());
            } else {

                mediaPlayer.setAudioStreamType(streamType);
            }

            mediaPlayer.setLooping(loop);
            mediaPlayer.prepareAsync();

        } catch (Exception exception) {
            Log.e(LOG_TAG, "Exception: " + exception);

            // If the fallback cannot be set up, the player is released and cleared, so the next
            // playRingtone can create a new one.
            mediaPlayer.release();

            synchronized (this) {
                this.ringtonePlayer = null;
            }

        }

        return true;
    }
}
