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
import java.util.function.Supplier;

import unnamed.ConversationEvent;
import unnamed.ConversationServiceImpl;
import unnamed.ConversationStore;
import unnamed.Descriptor;
import unnamed.DescriptorId;
import unnamed.EventListenerAdapter;
import unnamed.ResultCode;
import unnamed.TerminateReason;

/**
 * The engine service that keeps the record of each call made with a peer's twincode: the call's
 * ids, what each side may do, when the call started and why it ended, also kept as the call's
 * descriptor in the contact's conversation; each request is answered to the observers under its
 * request id.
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
        /** The call's descriptor in the contact's conversation, or null. */
        @Nullable
        DescriptorId descriptorId;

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
    /** The conversation service, once the engine has it: its store keeps the calls, its listeners hear of them. */
    private final Supplier<ConversationServiceImpl> conversations;

    /**
     * The observers are called on the executor.
     */
    public PeerCallService(@NonNull Executor executor, @Nullable PeerConnectionService peerConnectionService, @NonNull Supplier<ConversationServiceImpl> conversations) {

        this.executor = executor;
        this.peerConnectionService = peerConnectionService;
        this.conversations = conversations;
    }

    public void addObserver(@NonNull Observer observer) {

        observers.add(observer);
    }

    public void removeObserver(@Nullable Observer observer) {

        observers.remove(observer);
    }

    /**
     * Records the call with the peer's twincode, keeps it in the contact's conversation under the
     * calling side's twincode (the peer's for an incoming call, ours, the call id, for an outgoing
     * one), tells the conversation's listeners of it, and answers with the capabilities that the
     * call asks of the peer: audio, and video for a video call.
     */
    public void startCall(long requestId, @NonNull UUID peerTwincodeOutboundId, @Nullable UUID callId, @NonNull UUID sessionId,
                          @Nullable UUID contactId, boolean video, boolean incoming) {

        PeerInfo peerInfo = new PeerInfo(peerTwincodeOutboundId, callId, contactId);
        CallRecord record = new CallRecord(peerInfo, new RemoteCapabilities(true, video));
        ConversationServiceImpl service = conversations.get();
        if (service != null && contactId != null) {
            record.descriptorId = service.store.createCall(contactId, incoming ? peerTwincodeOutboundId : callId, video, incoming);
            tell(requestId, service, record, incoming ? 0 : 1);
        }
        calls.put(peerTwincodeOutboundId, record);
        if (!incoming && peerConnectionService != null) {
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
        ConversationServiceImpl service = conversations.get();
        if (service != null && record.descriptorId != null) {
            service.store.updateCall(record.descriptorId, true, 0, null);
            tell(requestId, service, record, 2);
        }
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
        ConversationServiceImpl service = conversations.get();
        if (reason != null && service != null && record.descriptorId != null) {
            service.store.updateCall(record.descriptorId, record.startTime != 0, duration,
                    reason == TerminateReason.ERROR ? ResultCode.GENERAL_ERROR : ResultCode.valueOf(reason.name()));
            tell(requestId, service, record, 2);
        }
        PeerStats stats = new PeerStats(duration, reason);
        PeerResult result = new PeerResult(record.capabilities);
        executor.execute(() -> {
            for (Observer observer : observers) {
                observer.onPeerOperationDone(requestId, record.peerInfo, result, stats);
            }
        });
    }

    /**
     * Tells the conversation's listeners of the call's descriptor as of a received (0) or a sent
     * (1) descriptor, or of its update (2, its content).
     */
    private static void tell(long requestId, @NonNull ConversationServiceImpl service, @NonNull CallRecord record, int event) {

        ConversationStore store = service.store;
        Descriptor call = store.findById(record.descriptorId);
        ConversationEvent conversation = store.findConversation(record.peerInfo.contactId);
        if (call == null || conversation == null) {
            return;
        }
        if (event == 1) {
            service.notifyDescriptorCreated(requestId, conversation, call);
            // An open conversation lists a call as a changed descriptor (a sent one's content is not listed).
            for (EventListenerAdapter listener : service.listeners) {
                listener.onPause(requestId, conversation, call);
            }
            return;
        }
        for (EventListenerAdapter listener : service.listeners) {
            if (event == 0) {
                listener.onPopDescriptor(requestId, conversation, call);
            } else {
                listener.onTimeout(requestId, conversation, call, 1);
            }
        }
    }
}
