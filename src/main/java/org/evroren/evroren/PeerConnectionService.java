package org.evroren.evroren;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import unnamed.ErrorCode;
import unnamed.TerminateReason;

/**
 * The engine service of the one-to-one calls: a session for each peer connection id, the WebRTC
 * peer connection of the session and its media state; observers hear how each call goes.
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
            peerConnection.createDataChannel("data", new DataChannel.Init());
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
    }

    /**
     * Ends the call of that peer connection for the reason: its connection is closed and the
     * session forgotten.
     */
    public void terminate(@NonNull UUID peerConnectionId, @NonNull TerminateReason reason) {

        Session session = sessions.remove(peerConnectionId);
        if (session != null && session.peerConnection != null) {
            session.peerConnection.close();
            releaseFactory();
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
     * The last user disposes the factory and the camera's source.
     */
    public synchronized void releaseFactory() {

        if (factoryUsers > 0 && --factoryUsers == 0 && factory != null) {
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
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
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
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
}
