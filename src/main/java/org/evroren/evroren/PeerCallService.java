package org.evroren.evroren;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import unnamed.TerminateReason;

/**
 * The engine service that keeps the record of each call made with a peer's twincode: the call's
 * ids, what each side may do, when the call started and why it ended; each request is answered to
 * the observers under its request id.
 */
public class PeerCallService {

    /**
     * What the peer's side of a call may do.
     */
    public static final class RemoteCapabilities {
        public final boolean audio;
        public final boolean video;

        public RemoteCapabilities(boolean audio, boolean video) {
            this.audio = audio;
            this.video = video;
        }
    }

    /**
     * The call that a request was about.
     */
    public static final class PeerInfo {
        public final UUID peerTwincodeOutboundId;
        @Nullable
        public final UUID callId;
        @Nullable
        public final UUID contactId;

        public PeerInfo(@NonNull UUID peerTwincodeOutboundId, @Nullable UUID callId, @Nullable UUID contactId) {
            this.peerTwincodeOutboundId = peerTwincodeOutboundId;
            this.callId = callId;
            this.contactId = contactId;
        }
    }

    /**
     * The answer to a request: the peer's capabilities.
     */
    public static final class PeerResult {
        private final RemoteCapabilities capabilities;

        public PeerResult(@NonNull RemoteCapabilities capabilities) {
            this.capabilities = capabilities;
        }

        @NonNull
        public RemoteCapabilities getCapabilities() {
            return capabilities;
        }
    }

    /**
     * How long the call ran so far, in milliseconds, and why it ended (null while it runs).
     */
    public static final class PeerStats {
        public final long duration;
        @Nullable
        public final TerminateReason terminateReason;

        public PeerStats(long duration, @Nullable TerminateReason terminateReason) {
            this.duration = duration;
            this.terminateReason = terminateReason;
        }
    }

    /**
     * Told about the answers.
     */
    public abstract static class Observer {

        public abstract void onPeerCapabilities(long requestId, @NonNull PeerInfo peerInfo, @NonNull PeerResult peerResult);

        public abstract void onPeerCapabilitiesUpdate(long requestId, @NonNull PeerInfo peerInfo, @NonNull PeerResult peerResult);

        public abstract void onPeerOperationDone(long requestId, @NonNull PeerInfo peerInfo, @NonNull PeerResult peerResult,
                                        @NonNull PeerStats stats);
    }

    /**
     * The record of one call.
     */
    private static final class CallRecord {
        final PeerInfo peerInfo;
        RemoteCapabilities capabilities;
        long startTime;

        CallRecord(@NonNull PeerInfo peerInfo, @NonNull RemoteCapabilities capabilities) {
            this.peerInfo = peerInfo;
            this.capabilities = capabilities;
        }
    }

    private final Executor executor;
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final Map<UUID, CallRecord> calls = Collections.synchronizedMap(new HashMap<>());
    /** The peer connections of the calls: an outgoing call goes to the peer's twincode recorded here. */
    @Nullable
    private final PeerConnectionService peerConnectionService;

    /**
     * The observers are called on the executor.
     */
    public PeerCallService(@NonNull Executor executor, @Nullable PeerConnectionService peerConnectionService) {

        this.executor = executor;
        this.peerConnectionService = peerConnectionService;
    }

    public void addObserver(@NonNull Observer observer) {

        observers.add(observer);
    }

    public void removeObserver(@Nullable Observer observer) {

        observers.remove(observer);
    }

    /**
     * Records the call with the peer's twincode and answers with the capabilities that the call
     * asks of the peer: audio, and video for a video call. A call that is accepted already starts
     * counting its time.
     */
    public void startCall(long requestId, @NonNull UUID peerTwincodeOutboundId, @Nullable UUID callId, @NonNull UUID sessionId,
                          @Nullable UUID contactId, boolean video, boolean accepted) {

        PeerInfo peerInfo = new PeerInfo(peerTwincodeOutboundId, callId, contactId);
        CallRecord record = new CallRecord(peerInfo, new RemoteCapabilities(true, video));
        if (accepted) {
            record.startTime = SystemClock.elapsedRealtime();
        }
        calls.put(peerTwincodeOutboundId, record);
        if (!accepted && peerConnectionService != null) {
            // The invite that follows goes to this peer, from this side's twincode (the call id).
            peerConnectionService.setOutgoingPeer(peerTwincodeOutboundId, callId);
        }
        PeerResult result = new PeerResult(record.capabilities);
        executor.execute(() -> {
            for (Observer observer : observers) {
                observer.onPeerCapabilities(requestId, peerInfo, result);
            }
        });
    }

    /**
     * The call is connected with these capabilities: its time starts now.
     */
    public void updateCapabilities(long requestId, @NonNull UUID peerTwincodeOutboundId, @NonNull RemoteCapabilities capabilities) {

        CallRecord record = calls.get(peerTwincodeOutboundId);
        if (record == null) {
            record = new CallRecord(new PeerInfo(peerTwincodeOutboundId, null, null), capabilities);
            calls.put(peerTwincodeOutboundId, record);
        }
        record.capabilities = capabilities;
        record.startTime = SystemClock.elapsedRealtime();
        done(requestId, record, null);
    }

    /**
     * Ends the record of the call for the reason; the answer carries how long it ran.
     */
    public void terminatePeerCall(long requestId, @NonNull UUID peerTwincodeOutboundId, @NonNull RemoteCapabilities capabilities,
                                  @NonNull TerminateReason reason) {

        CallRecord record = calls.remove(peerTwincodeOutboundId);
        if (record == null) {
            record = new CallRecord(new PeerInfo(peerTwincodeOutboundId, null, null), capabilities);
        }
        done(requestId, record, reason);
    }

    private void done(long requestId, @NonNull CallRecord record, @Nullable TerminateReason reason) {

        long duration = record.startTime == 0 ? 0 : SystemClock.elapsedRealtime() - record.startTime;
        PeerStats stats = new PeerStats(duration, reason);
        PeerResult result = new PeerResult(record.capabilities);
        executor.execute(() -> {
            for (Observer observer : observers) {
                observer.onPeerOperationDone(requestId, record.peerInfo, result, stats);
            }
        });
    }
}
