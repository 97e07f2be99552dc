package org.evroren.evroren;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import org.evroren.evroren.util.UuidUtils;

import unnamed.ErrorCode;
import unnamed.PeerConnectionHolder;
import unnamed.TerminateReason;

/**
 * The engine service of the one-to-one calls: a session for each peer connection id, the WebRTC
 * peer connection of the session and its media state; observers hear how each call goes. A
 * session with a peer sends its offer or answer, candidates and end to the peer's twincode
 * through the signaling, and hears the peer's through onInvoke.
 */
public class PeerConnectionService {

    public enum CallType {
        AUDIO_CALL,
        VIDEO_CALL,
        VIDEO_BELL
    }

    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    /**
     * The state of a session's peer connection, as WebRTC reports it.
     */
    public enum ConnectionState {
        NEW,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        FAILED,
        CLOSED
    }

    /**
     * What a call may do: audio, video, ring with video before the answer, join a group call.
     */
    public static final class CallCapabilities {
        public final boolean audio;
        public final boolean video;
        public final boolean videoBell;
        public final boolean groupCall;

        public CallCapabilities(boolean audio, boolean video, boolean videoBell, boolean groupCall) {
            this.audio = audio;
            this.video = video;
            this.videoBell = videoBell;
            this.groupCall = groupCall;
        }
    }

    /**
     * The media that a side sends: audio, video and a data channel.
     */
    public static final class MediaCapabilities {
        public final boolean audio;
        public final boolean video;
        public final boolean data;

        public MediaCapabilities(boolean audio, boolean video, boolean data) {
            this.audio = audio;
            this.video = video;
            this.data = data;
        }
    }

    public static final class CallStartInfo {
        public final Priority priority;
        public final CallType callType;

        public CallStartInfo(Priority priority, CallType callType) {
            this.priority = priority;
            this.callType = callType;
        }
    }

    /**
     * Told about the calls.
     */
    public abstract static class PeerConnectionObserver {

        public abstract void onCallAccepted(@NonNull UUID peerConnectionId);

        public abstract void onError(long requestId, @NonNull ErrorCode errorCode, String errorParameter);

        public abstract void onCallInfoUpdate(@NonNull UUID peerConnectionId, String name);

        public abstract void onOutgoingCallCreated(long requestId, @NonNull UUID peerConnectionId);

        public abstract void onIncomingCallCreated(long requestId, @NonNull UUID peerConnectionId);

        public abstract void onPeerTerminate(@NonNull UUID peerConnectionId, @NonNull TerminateReason reason);

        public abstract void onCameraSwitchDone(boolean isFrontCamera);

        public abstract void onCameraError(String error);

        public abstract void onConnectionChanged(@NonNull UUID peerConnectionId, @NonNull ConnectionState state);

        public abstract void onRemoteTrack(@NonNull UUID peerConnectionId, MediaStreamTrack mediaTrack);

        public abstract void onLocalTrack(@NonNull UUID peerConnectionId, RtpSender sender, @NonNull VideoTrack videoTrack);
    }

    /**
     * One call: who asked for it, what it may do, its peer connection and the state of its media.
     */
    private static final class Session {
        final boolean outgoing;
        @Nullable
        String peerName;
        @Nullable
        CallCapabilities capabilities;
        @Nullable
        MediaCapabilities mediaCapabilities;
        @Nullable
        PeerConnection peerConnection;
        boolean audioMuted;
        boolean cameraMuted;
        boolean frontCamera = true;
        /** The peer's twincode that the session messages go to, and this side's that they come to. */
        @Nullable
        UUID peerTwincodeId;
        @Nullable
        UUID twincodeId;
        /** The peer's offer, until this side's peer connection takes it. */
        @Nullable
        String remoteOffer;
        /** The candidates gathered before this side's description was sent, and the peer's before its description was set. */
        final List<IceCandidate> localCandidates = new ArrayList<>();
        final List<IceCandidate> remoteCandidates = new ArrayList<>();
        boolean descriptionSent;
        boolean remoteDescriptionSet;

        Session(boolean outgoing) {
            this.outgoing = outgoing;
        }
    }

    private final Executor executor;
    private final List<PeerConnectionObserver> observers = new CopyOnWriteArrayList<>();
    private final Map<UUID, Session> sessions = Collections.synchronizedMap(new HashMap<>());
    @Nullable
    private PeerConnectionFactory factory;
    private int factoryUsers;
    @Nullable
    private VideoSource videoSource;
    @Nullable
    private AudioSource audioSource;

    /**
     * The observers are called on the executor.
     */
    public PeerConnectionService(@NonNull Executor executor) {

        this.executor = executor;
    }

    public void addObserver(@NonNull PeerConnectionObserver observer) {

        observers.add(observer);
    }

    public void removeObserver(@Nullable PeerConnectionObserver observer) {

        observers.remove(observer);
    }

    /**
     * Opens the session of an outgoing call under a new peer connection id, which the observers
     * get with the request id.
     */
    public void sendCallInvite(long requestId, @Nullable String name, @NonNull CallCapabilities capabilities,
                               @NonNull MediaCapabilities mediaCapabilities, @NonNull CallStartInfo startInfo) {

        UUID peerConnectionId = UUID.randomUUID();
        Session session = new Session(true);
        session.peerName = name;
        session.capabilities = capabilities;
        session.mediaCapabilities = mediaCapabilities;
        synchronized (this) {
            session.peerTwincodeId = outgoingPeerTwincodeId;
            session.twincodeId = outgoingTwincodeId;
            outgoingPeerTwincodeId = null;
            outgoingTwincodeId = null;
        }
        sessions.put(peerConnectionId, session);
        executor.execute(() -> {
            for (PeerConnectionObserver observer : observers) {
                observer.onOutgoingCallCreated(requestId, peerConnectionId);
            }
        });
    }

    /**
     * Accepts the incoming call of that peer connection id with what this side may do.
     */
    public void sendCallAccept(long requestId, @NonNull UUID peerConnectionId, @NonNull CallCapabilities capabilities,
                               @NonNull MediaCapabilities mediaCapabilities) {

        Session session;
        synchronized (sessions) {
            session = sessions.get(peerConnectionId);
            if (session == null) {
                session = new Session(false);
                sessions.put(peerConnectionId, session);
            }
        }
        session.capabilities = capabilities;
        session.mediaCapabilities = mediaCapabilities;
        executor.execute(() -> {
            for (PeerConnectionObserver observer : observers) {
                observer.onIncomingCallCreated(requestId, peerConnectionId);
            }
        });
    }

    /**
     * What the call of that peer connection may do, or null for an unknown one.
     */
    @Nullable
    public CallCapabilities getCapabilities(@NonNull UUID peerConnectionId) {

        Session session = sessions.get(peerConnectionId);
        return session == null ? null : session.capabilities;
    }

    /**
     * Opens the WebRTC peer connection of the session. With local media and video, the camera's
     * track is added and given to the observers; the connection's state changes and the peer's
     * tracks go to the observers too.
     */
    public void createPeerConnection(@NonNull UUID peerConnectionId, boolean localMedia, boolean remoteMedia,
                                     @Nullable EglBase.Context eglContext, @Nullable PeerConnection.RTCConfiguration configuration,
                                     boolean dataChannel) {

        Session session;
        synchronized (sessions) {
            session = sessions.get(peerConnectionId);
            if (session == null) {
                session = new Session(false);
                sessions.put(peerConnectionId, session);
            }
            if (session.peerConnection != null) {
                return;
            }
        }
        PeerConnectionFactory peerFactory = acquireFactory();
        if (peerFactory == null) {
            executor.execute(() -> {
                for (PeerConnectionObserver observer : observers) {
                    observer.onCameraError("WebRTC is not initialized");
                }
            });
            return;
        }
        PeerConnection.RTCConfiguration rtcConfiguration = configuration != null ? configuration
                : new PeerConnection.RTCConfiguration(Collections.emptyList());
        PeerConnection peerConnection = peerFactory.createPeerConnection(rtcConfiguration, new ConnectionObserver(peerConnectionId));
        session.peerConnection = peerConnection;
        if (dataChannel) {
            onDataChannel(peerConnectionId, peerConnection.createDataChannel("data", new DataChannel.Init()));
        }
        boolean audio = session.mediaCapabilities != null ? session.mediaCapabilities.audio
                : session.capabilities != null && session.capabilities.audio;
        if (localMedia && audio) {
            AudioTrack audioTrack = peerFactory.createAudioTrack("audio-" + peerConnectionId, getAudioSource());
            audioTrack.setEnabled(!session.audioMuted);
            peerConnection.addTrack(audioTrack, Collections.singletonList(peerConnectionId.toString()));
        }
        boolean video = session.mediaCapabilities != null ? session.mediaCapabilities.video
                : session.capabilities != null && session.capabilities.video;
        if (localMedia && video) {
            VideoTrack videoTrack = peerFactory.createVideoTrack("video-" + peerConnectionId, getVideoSource());
            videoTrack.setEnabled(!session.cameraMuted);
            RtpSender sender = peerConnection.addTrack(videoTrack, Collections.singletonList(peerConnectionId.toString()));
            executor.execute(() -> {
                for (PeerConnectionObserver observer : observers) {
                    observer.onLocalTrack(peerConnectionId, sender, videoTrack);
                }
            });
        }
        negotiate(peerConnectionId, session, peerConnection);
    }

    /**
     * Ends the call of that peer connection for the reason: its connection is closed, the session
     * forgotten, the peer and the observers told.
     */
    public void terminate(@NonNull UUID peerConnectionId, @NonNull TerminateReason reason) {

        Session session = sessions.remove(peerConnectionId);
        dataChannelHandlers.remove(peerConnectionId);
        if (session != null && session.peerConnection != null) {
            session.peerConnection.close();
            releaseFactory();
        }
        if (session != null) {
            Map<String, String> attributes = new LinkedHashMap<>();
            attributes.put(REASON, reason.name());
            send(peerConnectionId, session, SESSION_TERMINATE, attributes);
            executor.execute(() -> {
                for (PeerConnectionObserver observer : observers) {
                    observer.onPeerTerminate(peerConnectionId, reason);
                }
            });
        }
    }

    /**
     * Closes the peer connection of the call; its session stays until terminate.
     */
    public void close(@NonNull UUID peerConnectionId) {

        Session session = sessions.get(peerConnectionId);
        PeerConnection peerConnection;
        synchronized (sessions) {
            peerConnection = session == null ? null : session.peerConnection;
            if (peerConnection != null) {
                session.peerConnection = null;
            }
        }
        if (peerConnection != null) {
            peerConnection.close();
            releaseFactory();
        }
    }

    public void setAudioMute(@NonNull UUID peerConnectionId, boolean mute) {

        Session session = sessions.get(peerConnectionId);
        if (session != null) {
            session.audioMuted = mute;
            enableTracks(session, MediaStreamTrack.AUDIO_TRACK_KIND, !mute);
        }
    }

    public void setCameraMute(@NonNull UUID peerConnectionId, boolean mute) {

        Session session = sessions.get(peerConnectionId);
        if (session != null) {
            session.cameraMuted = mute;
            enableTracks(session, MediaStreamTrack.VIDEO_TRACK_KIND, !mute);
        }
    }

    /**
     * Switches the session between the front and the back camera; the observers get the side in
     * use.
     */
    public void switchCamera(@NonNull UUID peerConnectionId) {

        Session session = sessions.get(peerConnectionId);
        if (session == null) {
            return;
        }
        session.frontCamera = !session.frontCamera;
        boolean front = session.frontCamera;
        executor.execute(() -> {
            for (PeerConnectionObserver observer : observers) {
                observer.onCameraSwitchDone(front);
            }
        });
    }

    /**
     * The factory of the peer connections, made on first use, with one more user; null when WebRTC
     * was not initialized. Each user gives it back with releaseFactory.
     */
    @Nullable
    public synchronized PeerConnectionFactory acquireFactory() {

        if (factory == null) {
            try {
                factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
            } catch (IllegalStateException exception) {
                return null;
            }
        }
        factoryUsers++;
        return factory;
    }

    /**
     * The last user disposes the factory, the camera's source and the microphone's source.
     */
    public synchronized void releaseFactory() {

        if (factoryUsers > 0 && --factoryUsers == 0 && factory != null) {
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            factory.dispose();
            factory = null;
        }
    }

    /**
     * The camera's source that the local video tracks show, made on first use.
     */
    @Nullable
    public synchronized VideoSource getVideoSource() {

        if (videoSource == null && factory != null) {
            videoSource = factory.createVideoSource(false);
        }
        return videoSource;
    }

    /**
     * The microphone's source that the local audio tracks carry, made on first use.
     */
    @Nullable
    private synchronized AudioSource getAudioSource() {

        if (audioSource == null && factory != null) {
            audioSource = factory.createAudioSource(new MediaConstraints());
        }
        return audioSource;
    }

    /**
     * Forgets the camera's source, once its user released it.
     */
    public synchronized void releaseVideoSource(@NonNull VideoSource source) {

        if (videoSource == source) {
            videoSource.dispose();
            videoSource = null;
        }
    }

    private static void enableTracks(@NonNull Session session, @NonNull String kind, boolean enabled) {

        PeerConnection peerConnection = session.peerConnection;
        if (peerConnection == null) {
            return;
        }
        for (RtpSender sender : peerConnection.getSenders()) {
            MediaStreamTrack track = sender.track();
            if (track != null && kind.equals(track.kind())) {
                track.setEnabled(enabled);
            }
        }
    }

    /**
     * Passes the state and the tracks of one peer connection to the observers.
     */
    private final class ConnectionObserver implements PeerConnection.Observer {
        private final UUID peerConnectionId;

        ConnectionObserver(@NonNull UUID peerConnectionId) {
            this.peerConnectionId = peerConnectionId;
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {

            // The close of a connection that was terminated or closed here is not a change of a call.
            Session session = sessions.get(peerConnectionId);
            if (session == null || session.peerConnection == null) {
                return;
            }
            ConnectionState state = ConnectionState.valueOf(newState.name());
            executor.execute(() -> {
                for (PeerConnectionObserver observer : observers) {
                    observer.onConnectionChanged(peerConnectionId, state);
                }
            });
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {

            Session session = sessions.get(peerConnectionId);
            if (session == null) {
                return;
            }
            synchronized (session) {
                if (!session.descriptionSent) {
                    session.localCandidates.add(candidate);
                    return;
                }
            }
            sendCandidate(peerConnectionId, session, candidate);
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {

            PeerConnectionService.this.onDataChannel(peerConnectionId, dataChannel);
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onTrack(RtpTransceiver transceiver) {

            MediaStreamTrack track = transceiver.getReceiver().track();
            executor.execute(() -> {
                for (PeerConnectionObserver observer : observers) {
                    observer.onRemoteTrack(peerConnectionId, track);
                }
            });
        }
    }

    /**
     * Sends a session message to the peer: an invocation of the peer's twincode with the action and
     * the attributes, which the server hands to the twincode's owner.
     */
    public interface Signaling {

        void invoke(@NonNull UUID peerTwincodeId, @NonNull String action, @NonNull Map<String, String> attributes);
    }

    /**
     * Told of a call that a peer starts to one of this account's twincodes; the session waits for
     * the accept under that peer connection id.
     */
    public interface IncomingCallHandler {

        void onIncomingCall(@NonNull UUID peerConnectionId, @NonNull UUID twincodeId, boolean video, boolean videoBell);
    }

    // The session messages and their attributes: our own ids.
    public static final String SESSION_INITIATE = "session::initiate";
    public static final String SESSION_ACCEPT = "session::accept";
    public static final String TRANSPORT_INFO = "session::transport-info";
    public static final String SESSION_TERMINATE = "session::terminate";
    private static final String SESSION_ID = "sessionId";
    private static final String TWINCODE_OUTBOUND_ID = "twincodeOutboundId";
    private static final String SDP = "sdp";
    private static final String VIDEO = "video";
    private static final String VIDEO_BELL = "videoBell";
    private static final String CANDIDATE = "candidate";
    private static final String SDP_MID = "sdpMid";
    private static final String SDP_MLINE_INDEX = "sdpMLineIndex";
    private static final String REASON = "reason";

    @Nullable
    private Signaling signaling;
    @Nullable
    private IncomingCallHandler incomingCallHandler;
    @Nullable
    private UUID outgoingPeerTwincodeId;
    @Nullable
    private UUID outgoingTwincodeId;

    /**
     * The sessions' messages go out through the signaling; the calls that peers start go to the
     * handler.
     */
    public synchronized void setSignaling(@Nullable Signaling signaling, @Nullable IncomingCallHandler incomingCallHandler) {

        this.signaling = signaling;
        this.incomingCallHandler = incomingCallHandler;
    }

    /**
     * The next outgoing call goes to the peer's twincode, from this side's twincode.
     */
    public synchronized void setOutgoingPeer(@NonNull UUID peerTwincodeId, @Nullable UUID twincodeId) {

        this.outgoingPeerTwincodeId = peerTwincodeId;
        this.outgoingTwincodeId = twincodeId;
    }

    /**
     * True for the actions of the session messages.
     */
    public static boolean isSessionAction(@Nullable String action) {

        return action != null && action.startsWith("session::");
    }

    /**
     * A session message of a peer to one of this account's twincodes: the offer of a new call, the
     * answer to ours, a candidate, or the end of the call.
     */
    public void onInvoke(@NonNull UUID invocationId, @NonNull UUID twincodeId, @NonNull String action, @NonNull Map<String, String> attributes) {

        UUID peerConnectionId = UuidUtils.parse(attributes.get(SESSION_ID));
        if (peerConnectionId == null) {
            return;
        }
        if (SESSION_INITIATE.equals(action)) {
            onSessionInitiate(peerConnectionId, twincodeId, attributes);
            return;
        }
        Session session = sessions.get(peerConnectionId);
        // Only the peer of the session, invoking this side's twincode of the session, is heard.
        if (session == null || !twincodeId.equals(session.twincodeId)) {
            return;
        }
        switch (action) {
            case SESSION_ACCEPT:
                PeerConnection peerConnection = session.peerConnection;
                String sdp = attributes.get(SDP);
                if (peerConnection != null && sdp != null) {
                    SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                    peerConnection.setRemoteDescription(new RemoteDescriptionObserver(peerConnectionId, session),
                            PeerConnectionHolder.filterDescription(answer));
                }
                break;

            case TRANSPORT_INFO:
                String candidate = attributes.get(CANDIDATE);
                if (candidate != null) {
                    IceCandidate iceCandidate = new IceCandidate(attributes.get(SDP_MID), parseInt(attributes.get(SDP_MLINE_INDEX)), candidate);
                    PeerConnection candidateConnection;
                    synchronized (session) {
                        candidateConnection = session.peerConnection;
                        if (!session.remoteDescriptionSet || candidateConnection == null) {
                            session.remoteCandidates.add(iceCandidate);
                            return;
                        }
                    }
                    candidateConnection.addIceCandidate(iceCandidate);
                }
                break;

            case SESSION_TERMINATE:
                TerminateReason reason;
                try {
                    reason = TerminateReason.valueOf(attributes.get(REASON));
                } catch (IllegalArgumentException | NullPointerException exception) {
                    reason = TerminateReason.GENERAL_ERROR;
                }
                dataChannelHandlers.remove(peerConnectionId);
                if (sessions.remove(peerConnectionId) != null && session.peerConnection != null) {
                    session.peerConnection.close();
                    releaseFactory();
                }
                TerminateReason peerReason = reason;
                executor.execute(() -> {
                    for (PeerConnectionObserver observer : observers) {
                        observer.onPeerTerminate(peerConnectionId, peerReason);
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * A peer's offer: the session is kept with it until the call is accepted, and the handler rings;
     * an offer of a data channel alone goes to the data handler.
     */
    private void onSessionInitiate(@NonNull UUID peerConnectionId, @NonNull UUID twincodeId, @NonNull Map<String, String> attributes) {

        UUID peerTwincodeId = UuidUtils.parse(attributes.get(TWINCODE_OUTBOUND_ID));
        String sdp = attributes.get(SDP);
        IncomingCallHandler handler;
        synchronized (this) {
            handler = incomingCallHandler;
        }
        boolean data = Boolean.parseBoolean(attributes.get(DATA));
        IncomingDataHandler dataHandler = incomingDataHandler;
        if (peerTwincodeId == null || sdp == null || (data ? dataHandler == null : handler == null)) {
            return;
        }
        boolean video = Boolean.parseBoolean(attributes.get(VIDEO));
        boolean videoBell = Boolean.parseBoolean(attributes.get(VIDEO_BELL));
        Session session = new Session(false);
        session.peerTwincodeId = peerTwincodeId;
        session.twincodeId = twincodeId;
        session.remoteOffer = sdp;
        session.capabilities = new CallCapabilities(true, video, videoBell, false);
        synchronized (sessions) {
            if (sessions.containsKey(peerConnectionId)) {
                return;
            }
            sessions.put(peerConnectionId, session);
        }
        if (data) {
            dataHandler.onIncomingDataChannel(peerConnectionId, twincodeId, peerTwincodeId);
            return;
        }
        handler.onIncomingCall(peerConnectionId, twincodeId, video, videoBell);
    }

    /**
     * Starts the offer/answer of a session with a peer once its peer connection exists: the caller
     * offers, the callee takes the peer's offer and answers.
     */
    private void negotiate(@NonNull UUID peerConnectionId, @NonNull Session session, @NonNull PeerConnection peerConnection) {

        if (session.peerTwincodeId == null) {
            return;
        }
        if (session.outgoing) {
            boolean video = session.capabilities != null && session.capabilities.video;
            MediaConstraints constraints = new MediaConstraints();
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(video)));
            peerConnection.createOffer(new LocalDescriptionObserver(peerConnectionId, session), constraints);
        } else if (session.remoteOffer != null) {
            SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, session.remoteOffer);
            session.remoteOffer = null;
            peerConnection.setRemoteDescription(new RemoteDescriptionObserver(peerConnectionId, session),
                    PeerConnectionHolder.filterDescription(offer));
        }
    }

    /**
     * Sends a session message to the session's peer, under the session's id.
     */
    private void send(@NonNull UUID peerConnectionId, @NonNull Session session, @NonNull String action, @NonNull Map<String, String> attributes) {

        Signaling lSignaling;
        synchronized (this) {
            lSignaling = signaling;
        }
        if (lSignaling == null || session.peerTwincodeId == null) {
            return;
        }
        attributes.put(SESSION_ID, peerConnectionId.toString());
        lSignaling.invoke(session.peerTwincodeId, action, attributes);
    }

    private void sendCandidate(@NonNull UUID peerConnectionId, @NonNull Session session, @NonNull IceCandidate candidate) {

        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put(CANDIDATE, candidate.sdp);
        if (candidate.sdpMid != null) {
            attributes.put(SDP_MID, candidate.sdpMid);
        }
        attributes.put(SDP_MLINE_INDEX, String.valueOf(candidate.sdpMLineIndex));
        send(peerConnectionId, session, TRANSPORT_INFO, attributes);
    }

    private static int parseInt(@Nullable String value) {

        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    /**
     * The negotiation of a session failed: the call ends for both sides.
     */
    private void fail(@NonNull UUID peerConnectionId, @NonNull String error) {

        Log.e("PeerConnectionService", "session " + peerConnectionId + ": " + error);
        terminate(peerConnectionId, TerminateReason.GENERAL_ERROR);
    }

    /**
     * This side's offer or answer: set, then sent to the peer (initiate from the caller, accept from
     * the callee) with the candidates gathered meanwhile.
     */
    private final class LocalDescriptionObserver implements SdpObserver {
        private final UUID peerConnectionId;
        private final Session session;
        @Nullable
        private SessionDescription description;

        LocalDescriptionObserver(@NonNull UUID peerConnectionId, @NonNull Session session) {
            this.peerConnectionId = peerConnectionId;
            this.session = session;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {

            PeerConnection peerConnection = session.peerConnection;
            if (peerConnection != null) {
                description = sdp;
                peerConnection.setLocalDescription(this, sdp);
            }
        }

        @Override
        public void onSetSuccess() {

            Map<String, String> attributes = new LinkedHashMap<>();
            attributes.put(SDP, description.description);
            if (session.outgoing) {
                if (session.twincodeId != null) {
                    attributes.put(TWINCODE_OUTBOUND_ID, session.twincodeId.toString());
                }
                attributes.put(VIDEO, String.valueOf(session.capabilities != null && session.capabilities.video));
                attributes.put(VIDEO_BELL, String.valueOf(session.capabilities != null && session.capabilities.videoBell));
                attributes.put(DATA, String.valueOf(session.capabilities != null && !session.capabilities.audio));
            }
            send(peerConnectionId, session, session.outgoing ? SESSION_INITIATE : SESSION_ACCEPT, attributes);
            List<IceCandidate> candidates;
            synchronized (session) {
                session.descriptionSent = true;
                candidates = new ArrayList<>(session.localCandidates);
                session.localCandidates.clear();
            }
            for (IceCandidate candidate : candidates) {
                sendCandidate(peerConnectionId, session, candidate);
            }
        }

        @Override
        public void onCreateFailure(String error) {

            fail(peerConnectionId, error);
        }

        @Override
        public void onSetFailure(String error) {

            fail(peerConnectionId, error);
        }
    }

    /**
     * The peer's offer or answer, set: the peer's candidates that came before it are added; an
     * offer is answered, an answer tells the observers that the peer accepted the call.
     */
    private final class RemoteDescriptionObserver implements SdpObserver {
        private final UUID peerConnectionId;
        private final Session session;

        RemoteDescriptionObserver(@NonNull UUID peerConnectionId, @NonNull Session session) {
            this.peerConnectionId = peerConnectionId;
            this.session = session;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // Only set with this observer: nothing is created.
        }

        @Override
        public void onSetSuccess() {

            PeerConnection peerConnection = session.peerConnection;
            if (peerConnection == null) {
                return;
            }
            List<IceCandidate> candidates;
            synchronized (session) {
                session.remoteDescriptionSet = true;
                candidates = new ArrayList<>(session.remoteCandidates);
                session.remoteCandidates.clear();
            }
            for (IceCandidate candidate : candidates) {
                peerConnection.addIceCandidate(candidate);
            }
            if (session.outgoing) {
                executor.execute(() -> {
                    for (PeerConnectionObserver observer : observers) {
                        observer.onCallAccepted(peerConnectionId);
                    }
                });
            } else {
                peerConnection.createAnswer(new LocalDescriptionObserver(peerConnectionId, session), new MediaConstraints());
            }
        }

        @Override
        public void onCreateFailure(String error) {
            // Only set with this observer: nothing is created.
        }

        @Override
        public void onSetFailure(String error) {

            fail(peerConnectionId, error);
        }
    }

    /**
     * Told of the data channel of a session: the one this side opened, or the peer's.
     */
    public interface DataChannelHandler {

        void onDataChannel(@NonNull UUID peerConnectionId, @NonNull DataChannel channel);
    }

    private final Map<UUID, DataChannelHandler> dataChannelHandlers = Collections.synchronizedMap(new HashMap<>());

    /**
     * The data channel of that session goes to the handler.
     */
    public void setDataChannelHandler(@NonNull UUID peerConnectionId, @NonNull DataChannelHandler handler) {

        dataChannelHandlers.put(peerConnectionId, handler);
    }

    /**
     * Opens a session with the peer's twincode that carries a data channel and no media (a
     * conversation's connection to its peer): its offer goes out through the signaling as a
     * call's does, and the handler gets the channel.
     */
    @NonNull
    public UUID openDataChannel(@NonNull UUID peerTwincodeId, @Nullable UUID twincodeId, @NonNull DataChannelHandler handler) {

        UUID peerConnectionId = UUID.randomUUID();
        Session session = new Session(true);
        session.peerTwincodeId = peerTwincodeId;
        session.twincodeId = twincodeId;
        session.capabilities = new CallCapabilities(false, false, false, false);
        session.mediaCapabilities = new MediaCapabilities(false, false, true);
        sessions.put(peerConnectionId, session);
        setDataChannelHandler(peerConnectionId, handler);
        createPeerConnection(peerConnectionId, false, false, null, null, true);
        return peerConnectionId;
    }

    /**
     * Told of a session that a peer opens for a data channel alone, from its twincode to one of
     * this account's; the session waits for acceptDataChannel.
     */
    public interface IncomingDataHandler {

        void onIncomingDataChannel(@NonNull UUID peerConnectionId, @NonNull UUID twincodeId, @NonNull UUID peerTwincodeId);
    }

    // The session message's attribute of a data channel alone: our own id.
    private static final String DATA = "data";

    @Nullable
    private volatile IncomingDataHandler incomingDataHandler;

    /**
     * The sessions that peers open for a data channel alone go to the handler, not to the calls'.
     */
    public void setIncomingDataHandler(@Nullable IncomingDataHandler handler) {

        incomingDataHandler = handler;
    }

    /**
     * Accepts the peer's session of a data channel: this side's peer connection answers its offer
     * and the handler gets the peer's channel.
     */
    public void acceptDataChannel(@NonNull UUID peerConnectionId, @NonNull DataChannelHandler handler) {

        Session session = sessions.get(peerConnectionId);
        if (session != null) {
            session.mediaCapabilities = new MediaCapabilities(false, false, true);
        }
        setDataChannelHandler(peerConnectionId, handler);
        createPeerConnection(peerConnectionId, false, false, null, null, false);
    }

    private void onDataChannel(@NonNull UUID peerConnectionId, @NonNull DataChannel channel) {

        DataChannelHandler handler = dataChannelHandlers.get(peerConnectionId);
        if (handler != null) {
            handler.onDataChannel(peerConnectionId, channel);
        }
    }
}
