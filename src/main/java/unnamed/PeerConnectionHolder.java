package unnamed;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A peer connection of a call: its offer/answer negotiation (perfect negotiation: the polite side
 * gives way on a collision), the candidates held back until the remote description is set, its
 * stats, and how it ends.
 */
public class PeerConnectionHolder {

    /**
     * Sends the session messages of a connection to its peer.
     */
    public interface SessionSender {

        void sendSessionInitiate(PeerConnectionHolder holder, unnamed.SessionDescription sdp, Object offer, Object offerToReceive, Object configuration, StatsCallbackHandler callback);

        void sendSessionAccept(PeerConnectionHolder holder, unnamed.SessionDescription sdp, Object offer, Object offerToReceive, StatsCallbackHandler callback);

        void sendSessionUpdate(PeerConnectionHolder holder, unnamed.SessionDescription sdp, int role, StatsCallbackHandler callback);

        void sendTransportInfo(PeerConnectionHolder holder, PendingCandidate[] candidates, StatsCallbackHandler callback);

        void sendPacket(PeerConnectionHolder holder, int channel, byte[] data, boolean extended);
    }

    public final UUID connectionId;
    public final UUID sessionId;
    public final UUID peerId;
    public final String recipient;
    public final ActionHandler service;
    public final ActionHandler connection;
    public final SessionSender callService;
    public final Executor executor;
    public final boolean polite;

    public PeerConnection peerConnection;
    public TwinmeContext connectionService;
    public AssertionReporter monitor;
    public AssertionReporter assertionReporter;
    public Account account;
    public Object sessionOffer;
    public Object offerToReceive;
    public Object configuration;
    public ArrayList pendingCandidates;
    public final TrimContents pendingStats = new TrimContents((byte) 2);
    public final HashMap<String, RTCStats> stats = new HashMap<>();
    public final AtomicInteger makingOffer = new AtomicInteger(0);
    public final AtomicInteger negotiationState = new AtomicInteger(0);
    public final AtomicInteger renegotiationCount = new AtomicInteger(0);
    public final AtomicInteger pendingUpdates = new AtomicInteger(0);
    public ResultCode result;
    public boolean extendedEncoding;
    public boolean videoEnabled;
    public boolean audioEnabled;
    public boolean initialized;
    public boolean negotiated;
    public boolean negotiationPending;
    public boolean settingRemoteAnswerPending;
    public boolean ignoreOffer;
    public boolean failed;
    public boolean closed;
    public boolean terminated;
    public boolean disposed;

    public PeerConnectionHolder(UUID connectionId, UUID peerId, String recipient, ActionHandler service, SessionSender callService, boolean polite) {

        this.connectionId = connectionId;
        this.sessionId = connectionId;
        this.peerId = peerId;
        this.recipient = recipient;
        this.service = service;
        this.connection = service;
        this.callService = callService;
        this.executor = service.executor;
        this.polite = polite;
    }

    public final synchronized boolean isClosed() {

        return closed || terminated;
    }

    public final synchronized boolean isTerminated() {

        return terminated;
    }

    /**
     * NONE while the connection is usable, else why it is not.
     */
    public final synchronized DeliveryState getState() {

        return terminated || closed || peerConnection == null ? DeliveryState.CLOSED : DeliveryState.NONE;
    }

    /**
     * Ends the connection once: the peer connection is closed and disposed; with notify the peer
     * is told why.
     */
    public final void terminate(ResultCode reason, boolean notify) {

        PeerConnection current;
        synchronized (this) {
            if (terminated) {
                return;
            }
            terminated = true;
            closed = true;
            result = reason;
            current = peerConnection;
            peerConnection = null;
            pendingCandidates = null;
        }
        if (current != null) {
            current.close();
            current.dispose();
        }
        synchronized (this) {
            disposed = true;
        }
        if (notify) {
            Log.i("PeerConnectionImpl", "terminate " + connectionId + " reason " + reason);
        }
    }

    public final void terminate(TerminateReason reason, boolean notify) {

        ResultCode code;
        try {
            code = ResultCode.valueOf(reason.name());
        } catch (IllegalArgumentException exception) {
            code = ResultCode.GENERAL_ERROR;
        }
        terminate(code, notify);
    }

    /**
     * A failed request of the connection ends it, except when the peer is only offline.
     */
    public final void handleError(ErrorCode errorCode) {

        if (errorCode != ErrorCode.SUCCESS && errorCode != ErrorCode.EVROREN_OFFLINE) {
            terminate(ResultCode.fromErrorCode(errorCode), false);
        }
    }

    /**
     * A packet could not be encoded or sent: the connection ends with a general error.
     */
    public final void onError(int code) {

        Log.e("PeerConnectionImpl", "error " + code + " on " + connectionId);
        terminate(ResultCode.GENERAL_ERROR, false);
    }

    public final void sendPacket(int channel, byte[] data, boolean extended) {

        if (!isClosed()) {
            callService.sendPacket(this, channel, data, extended);
        }
    }

    /**
     * Turns the local audio and video tracks on or off.
     */
    public final void updateMedia(boolean audio, boolean video) {

        audioEnabled = audio;
        videoEnabled = video;
        PeerConnection current = peerConnection;
        if (current != null && !isClosed()) {
            for (org.webrtc.RtpSender sender : current.getSenders()) {
                if (sender.track() != null) {
                    sender.track().setEnabled("video".equals(sender.track().kind()) ? video : audio);
                }
            }
        }
    }

    /**
     * Updates asked for while a negotiation ran: one more renegotiation covers them all.
     */
    public final void processPending(int count) {

        if (count > 0 && !isClosed()) {
            renegotiationCount.incrementAndGet();
            negotiationPending = true;
        }
    }

    /**
     * Candidates that came before the remote description are kept; the others are added now.
     */
    public final void addRemoteCandidates(CandidateInfo[] candidates) {

        synchronized (this) {
            if (!initialized || negotiationPending) {
                if (pendingCandidates == null) {
                    pendingCandidates = new ArrayList();
                }
                pendingCandidates.add(candidates);
                return;
            }
        }
        PeerConnection current = peerConnection;
        if (current != null && !isClosed()) {
            for (CandidateInfo candidate : candidates) {
                current.addIceCandidate(new IceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp));
            }
        }
    }

    public final void addIceCandidates(ValueSupplier2[] candidates) {

        PeerConnection current = peerConnection;
        if (current != null && !isClosed()) {
            for (ValueSupplier2 candidate : candidates) {
                current.addIceCandidate((IceCandidate) candidate.supply());
            }
        }
    }

    public final void sendCandidates(PendingCandidate[] candidates) {

        synchronized (this) {
            if (!negotiated) {
                if (pendingCandidates == null) {
                    pendingCandidates = new ArrayList();
                }
                pendingCandidates.add(candidates);
                return;
            }
        }
        callService.sendTransportInfo(this, candidates, new StatsCallbackHandler(this, (byte) 2));
    }

    /**
     * Negotiation is over: the updates that waited are run.
     */
    public final void flush(int count) {

        ArrayList pending = new ArrayList();
        synchronized (this) {
            initialized = true;
            if (pendingCandidates != null) {
                for (Iterator it = pendingCandidates.iterator(); it.hasNext(); ) {
                    Object entry = it.next();
                    if (entry instanceof CandidateInfo[]) {
                        pending.add(entry);
                        it.remove();
                    }
                }
            }
        }
        PeerConnection current = peerConnection;
        if (current != null && !isClosed()) {
            for (Object entry : pending) {
                for (CandidateInfo candidate : (CandidateInfo[]) entry) {
                    current.addIceCandidate(new IceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp));
                }
            }
        }
        processPending(pendingUpdates.getAndSet(0) + count);
    }

    /**
     * The remote description as it is applied: without the trailing blank lines some peers send.
     */
    public static SessionDescription prepareRemoteDescription(SessionDescription description) {

        String sdp = description.description.replace("\r\n\r\n", "\r\n");
        return new SessionDescription(description.type, sdp);
    }

    /**
     * The local description as it is sent: every line ends with CRLF.
     */
    public static SessionDescription filterDescription(SessionDescription description) {

        String sdp = description.description.replace("\r\n", "\n").replace("\n", "\r\n");
        return new SessionDescription(description.type, sdp);
    }

    /** The peer's session info, and when its first description came (0: none yet). */
    public SessionInfo sessionInfo;
    public long startTime;
    /** A remote description that came before the peer connection: applied once it exists. */
    public SessionDescription pendingDescription;
    public SdpObserver sdpObserver;
    public PeerConnectionObserver observer;
    public boolean mediaReady;

    /**
     * The senders follow the audio and video flags from now on.
     */
    public final void prepareMedia() {

        updateMedia(audioEnabled, videoEnabled);
        mediaReady = true;
    }

    /**
     * The stats gathered so far of the types the request names.
     */
    public final synchronized Map<String, RTCStats> describe(PeerInfoRequest request) {

        Map<String, RTCStats> result = new HashMap<>();
        for (Map.Entry<String, RTCStats> entry : stats.entrySet()) {
            if (request.types.contains(entry.getValue().getType())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
