/*
 * Holds the state of one call: its peer connections, pending and transfer connections, hold and
 * media flags, a bit set of state flags and an optional frame writer, guarded by the object's
 * monitor. The overall call state is not stored but derived each time by computeState from the
 * terminate reason, flags, hold flag and per-connection states, and the state getters and intent
 * extras read it through that method. Notifications to the call service are posted to a
 * main-thread Handler. Network actions go either through each connection's sendMessage or through
 * the shared SignalingService, with a request registered in its pendingRequests map before
 * sending.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.utils.MediaMetaData;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.ThreadUtils;

/**
 * Fields are public; the synchronized methods below guard connections, flags and transfer data
 * with this instance's lock.
 */
public final class CallSession2 {
    @NonNull
    public final CallService callService;
    @NonNull
    public final UUID contactId;
    @Nullable
    public final UUID groupId;
    @NonNull
    public final SignalingService signaling;
    public final boolean groupCall;
    /**
     * Refreshed by attachPeer and setPeerInfo; volatile so readers outside the lock see the latest
     * value.
     */
    @Nullable
    public volatile Capabilities descriptor;
    @Nullable
    public volatile ContactChange peer;
    @Nullable
    public volatile Bitmap avatar;
    @Nullable
    public volatile Bitmap peerAvatar;
    @Nullable
    public volatile Bitmap groupAvatar;
    /**
     * Set by attachPeer only while the call is incoming and this is still null, but overwritten
     * every time by setPeerInfo.
     */
    @Nullable
    public UUID remoteContactId;
    @Nullable
    public UUID peerTwincodeId;
    /**
     * Set by resolveTransferResult when a connection starts the call clock.
     */
    public boolean transferring;
    /**
     * While set, addConnection routes new connections to the transfer logic; completeTransfer and
     * releaseAll clear it.
     */
    @Nullable
    public CallDataHolder transferConnection;
    @Nullable
    public SurfaceViewRenderer videoRenderer;
    @Nullable
    public TerminateReason terminateReason;
    /**
     * Incremented by each startFrameWriter, so successive Streamers get numbers 1, 2, 3 and so on.
     */
    public int sequence;
    /**
     * Bit set read by computeState (bits 1 and 0x2000), trySetFlag and hasFlag; setTransfer and
     * startTransfer set 0x80 and 0x100.
     */
    public int stateFlags;
    @NonNull
    public final ArrayList<CallDataHolder> connections;
    /**
     * Zero until resolveTransferResult copies the start time of the first connection that
     * succeeds; a nonzero value changes that method's result.
     */
    public long connectionStartTime;
    public int activeCount;
    @NonNull
    public final UUID callId;
    @Nullable
    public DescriptorId callIdentity;
    @Nullable
    public UUID transferId;
    @Nullable
    public String transferToken;
    /**
     * Capped at 8 by startTransfer.
     */
    public int transferRetries;
    /**
     * Peer connection ids added while a transfer is pending with no pendingPeerId;
     * collectDescriptions skips these peers.
     */
    @NonNull
    public final HashSet unavailablePeers;
    @NonNull
    public final HashSet peersOnHold;
    @NonNull
    public final UUID sessionId;
    /**
     * Source of request ids; connections draw from it through their session field, and
     * incrementAndGet makes the first id 1.
     */
    @NonNull
    public final AtomicLong requestIdCounter;
    @Nullable
    public GeolocationDescriptor locationTracker;
    /**
     * Supplies the third part of the DescriptorId built by updateLocation.
     */
    @NonNull
    public final AtomicLong callIdCounter;
    /**
     * Every descriptor passed to dispatchFunctionCall is appended, whether or not any connection
     * took it.
     */
    @NonNull
    public final ArrayList functions;
    @Nullable
    public Streamer frameWriter;
    @Nullable
    public UUID pendingConnectionId;
    @NonNull
    public final HashSet pendingConnections;
    public boolean suspended;
    public boolean audioActive;
    public boolean videoActive;
    /**
     * Starts at 1, the value isPhaseIdle checks for.
     */
    public int phase;
    public boolean onHold;
    @Nullable
    public String pendingPeerId;
    /**
     * Bound to the main Looper; every service notification and the renderer release below are
     * posted through it, in order.
     */
    @NonNull
    public final Handler mainHandler;
    public boolean started;

    /**
     * Each instance gets fresh random session and call ids; audio starts on, video off, phase 1,
     * with no connections and no flags.
     */
    public CallSession2(@NonNull CallService callService, @NonNull SignalingService signaling, @NonNull UUID contactId, @Nullable UUID groupId, boolean groupCall) {
        this.connections = new ArrayList<>();
        this.connectionStartTime = 0L;
        this.activeCount = 0;
        this.unavailablePeers = new HashSet();
        this.peersOnHold = new HashSet();
        this.pendingConnectionId = null;
        this.pendingConnections = new HashSet();
        this.transferRetries = 0;
        this.stateFlags = 0;
        this.audioActive = true;
        this.videoActive = false;
        this.phase = 1;
        this.onHold = false;
        this.suspended = false;
        this.started = false;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.callService = callService;
        this.signaling = signaling;
        this.contactId = contactId;
        this.groupId = groupId;
        this.sequence = 0;
        this.requestIdCounter = new AtomicLong();
        this.callIdCounter = new AtomicLong();
        this.sessionId = UUID.randomUUID();
        this.functions = new ArrayList();
        this.callId = UUID.randomUUID();
        this.groupCall = groupCall;
        // Events heard by the observer are forwarded to the call service's notifyEvent.
        this.observer = callService::notifyEvent;
    }

    public final void notifyCallJoined(@NonNull CallController call) {
        CallServiceInstance callServiceInstance = CallService.getServiceInstance();
        // Without a service instance the notification is dropped, not queued; the two notify
        // methods below do the same.
        if (callServiceInstance != null) {
            mainHandler.post(new DispatchRunnable8(callServiceInstance, call, (byte) 5));
        }
    }

    public final void notifyCallState(@NonNull CallController call, int state) {
        // Only for state 1, with the service active and the connection's geolocation support TRUE,
        // a map update is posted, ahead of the state dispatch, so both run on the main thread in
        // that order.
        if (state == 1 && CallService.isActive() && Boolean.TRUE.equals(call.connection.geolocationSupported)) {
            mainHandler.post(new MapUpdateTask(this, call));
        }
        CallServiceInstance callServiceInstance = CallService.getServiceInstance();
        if (callServiceInstance != null) {
            mainHandler.post(new DispatchTask5(callServiceInstance, call, state, (byte) 1));
        }
    }

    public final void notifyCallEvent(@NonNull CallController call, int event) {
        CallServiceInstance callServiceInstance = CallService.getServiceInstance();
        if (callServiceInstance != null) {
            mainHandler.post(new CallStateTask(callServiceInstance, call, event, (byte) 4));
        }
    }

    /**
     * Peer and capabilities are always stored; true is returned only for an incoming call whose
     * contact id is known and when no remote contact id was set before, so a second attach returns
     * false.
     */
    public final boolean attachPeer(@NonNull Contact contact) {
        synchronized (this) {
            peer = contact;
            descriptor = contact.getCapabilities();
            if (!CallState.isIncoming(computeState()) || contact.getContactId() == null || this.remoteContactId != null) {
                return false;
            }
            remoteContactId = contact.getContactId();
        }
        return true;
    }

    public final void completeTransfer(CallController call) {
        if (transferConnection == null || transferConnection.transferTarget == null) {
            return;
        }

        // Acts only when the new call's peerId matches the awaited transferTarget: it copies names
        // and avatars from the old call, links the two call ids both ways, and clears the pending
        // transfer state before posting event 25.
        if (transferConnection.transferTarget.equals(call.connection.peerId)) {
            CallController callController = transferConnection.call;
            String name = callController.name;
            String identityName = callController.identityName;
            Bitmap image = callController.avatar;
            Bitmap identityImage = callController.identityAvatar;
            call.name = name;
            call.identityName = identityName;
            call.avatar = image;
            call.identityAvatar = identityImage;
            call.transferredFrom = callController.id;
            transferConnection.call.transferredTo = call.id;
            transferConnection.transferTarget = null;
            transferConnection = null;
            pendingPeerId = null;
            CallServiceInstance callServiceInstance = CallService.getServiceInstance();
            if (callServiceInstance != null) {
                mainHandler.post(new DispatchTask2(callServiceInstance, call, (byte) 25));
            }
        }
    }

    public final synchronized void pauseConnections() {
        // Returns at once when already on hold, so repeated calls send nothing more.
        if (onHold) {
            return;
        }

        // Iterates a snapshot; every connection is held locally, but only those with a
        // peerConnectionId get the hold message, and a send failure is logged without stopping the
        // loop.
        for (CallDataHolder connection : copyConnections()) {
            connection.hold();
            if (connection.peerConnectionId == null) {
                continue;
            }

            long requestId = connection.session.requestIdCounter.incrementAndGet();
            ControlMessage action = new ControlMessage(CallDataHolder.HOLD_ACTION, requestId);
            try {
                connection.sendMessage(1, action);
            } catch (Exception exception) {
                Log.e("CallConnection", "Exception", exception);
            }
        }

        // The frame writer is asked to scheduleRead only when it has a pending task with no update
        // pending.
        if (frameWriter != null && frameWriter.pendingTask != null && !frameWriter.pendingTask.updatePending) {
            frameWriter.scheduleRead();
        }

        // Set after the loop; resumeConnections checks it and computeState then reports ON_HOLD.
        onHold = true;
    }

    public final void putCallExtras(@NonNull Intent intent) {
        CallDataHolder callDataHolder;
        synchronized (this) {
            intent.putExtra("callId", callId);
            intent.putExtra("contactId", contactId);
            if (groupId != null) {
                intent.putExtra("groupId", groupId);
            }
            intent.putExtra("callState", computeState());
            intent.putExtra("connectionStartTime", connectionStartTime);
            if (terminateReason != null) {
                intent.putExtra("terminateReason", terminateReason);
            }
            callDataHolder = getFirstConnection();
        }
        // The first connection adds its own extras after the lock is released, from the reference
        // taken under it.
        if (callDataHolder != null) {
            callDataHolder.putCallExtras(intent);
        }
    }

    /**
     * Closes the writer, removes and releases each connection from the front, releases the
     * transfer connection, then resets the peer sets, pending ids and active count.
     */
    public final synchronized void releaseAll() {
        closeFrameWriter(false);

        while (!this.connections.isEmpty()) {
            CallDataHolder local = connections.remove(0);
            local.release();
        }

        if (this.transferConnection != null) {
            this.transferConnection.release();
            this.transferConnection = null;
        }

        this.unavailablePeers.clear();
        this.peersOnHold.clear();
        this.pendingConnections.clear();
        this.pendingConnectionId = null;
        this.pendingPeerId = null;
        this.activeCount = 0;

        // The renderer reference is cleared under the lock and its release is posted to the main
        // thread.
        if (this.videoRenderer != null) {
            SurfaceViewRenderer renderer = this.videoRenderer;
            this.videoRenderer = null;
            this.mainHandler.post(new ViewReleaseTask(renderer, (byte) 2));
        }
    }

    /**
     * Returns true when the removed connection was the last; only then are the terminate reason
     * stored and the writer closed, which makes computeState report TERMINATED.
     */
    public final synchronized boolean removeConnection(@NonNull CallDataHolder connection, @Nullable TerminateReason reason) {
        connections.remove(connection);
        boolean wasLast = connections.isEmpty();
        if (wasLast) {
            terminateReason = reason;
            closeFrameWriter(false);
        }

        ArrayList arrayList = connection.release();
        // The list returned by release is handed to the service unless the reason is
        // TRANSFER_DONE.
        if (reason != TerminateReason.TRANSFER_DONE) {
            CallServiceInstance callServiceInstance = CallService.getServiceInstance();
            if (callServiceInstance != null) {
                mainHandler.post(new DeleteAccountDelayedTask(callServiceInstance, arrayList));
            }
        }
        return wasLast;
    }

    public final synchronized void resumeConnections() {
        // Returns at once when not on hold.
        if (!onHold) {
            return;
        }

        for (CallDataHolder connection : copyConnections()) {
            // Connections whose peer holds the call (PEER_ON_HOLD) stay untouched; the others are
            // unheld, set to IN_VIDEO_CALL or IN_CALL from videoActive, and notified.
            if (connection.state != CallState.PEER_ON_HOLD) {
                connection.unhold();
                connection.state = this.videoActive ? CallState.IN_VIDEO_CALL : CallState.IN_CALL;
                connection.notifyState();
            }
        }

        // Stops the fallback sink of the writer's pending task, when both exist.
        if (this.frameWriter != null && this.frameWriter.pendingTask != null && this.frameWriter.pendingTask.fallbackSink != null) {
            this.frameWriter.pendingTask.fallbackSink.scheduleStop();
        }
        this.onHold = false;
    }

    public final boolean dispatchFunctionCall(Descriptor attachment) {
        // Must run on the main thread; the check throws otherwise.
        ThreadUtils.checkIsOnMainThread();

        this.functions.add(attachment);
        ArrayList<CallDataHolder> connections = copyConnections();
        boolean sent = false;
        boolean isGeolocation = attachment.getType() == ExportFile.GEOLOCATION_DESCRIPTOR;

        // Geolocation descriptors go only to connections with geolocationSupported TRUE, others
        // only to those with messagingSupported TRUE; a null flag counts as unsupported. The
        // result is true if at least one send delivered.
        for (CallDataHolder connection : connections) {
            if (isGeolocation) {
                if (!Boolean.TRUE.equals(connection.geolocationSupported)) {
                    continue;
                }
            } else if (!Boolean.TRUE.equals(connection.messagingSupported)) {
                continue;
            }
            boolean delivered = connection.sendDescriptor(attachment);
            sent |= delivered;
        }

        return sent;
    }

    public final void updateLocation(double longitude, double latitude, double altitude, double mapLongitudeDelta, double mapLatitudeDelta) {
        ThreadUtils.checkIsOnMainThread();

        // The first call creates the tracker and dispatches it like any descriptor; later calls
        // update it and send message 12 to each geolocation-capable connection.
        if (this.locationTracker == null) {
            // The id joins 0, the session id and the next call counter value, e.g. 1 for the first
            // tracker.
            DescriptorId descriptorId = new DescriptorId(0L, sessionId, callIdCounter.incrementAndGet());
            this.locationTracker = new GeolocationDescriptor(descriptorId, 0L, 0L, longitude, latitude, altitude, mapLongitudeDelta, mapLatitudeDelta, false);
            dispatchFunctionCall(this.locationTracker);
            return;
        }

        for (CallDataHolder connection : copyConnections()) {
            if (Boolean.TRUE.equals(connection.geolocationSupported)) {
                long requestId = connection.session.requestIdCounter.incrementAndGet();
                this.locationTracker.setLocation(longitude, latitude, altitude, mapLongitudeDelta, mapLatitudeDelta);

                // The tracker is registered under the new request id before the message is sent.
                synchronized (connection.pendingRequests) {
                    connection.pendingRequests.put(requestId, this.locationTracker);
                }

                MetricEvent event = new MetricEvent(MetricEvent.TYPE_ID, requestId, System.currentTimeMillis(), longitude, latitude, altitude, mapLongitudeDelta, mapLatitudeDelta);
                connection.sendMessage(12, event);
            }
        }
    }

    public final void notifyPeersOnHold() {
        for (CallDataHolder connection : copyConnections()) {
            // Connections whose peer already holds are skipped; others with a peer connection id
            // get a state request with code 1, failures are logged, and the id is recorded in
            // peersOnHold under the lock.
            if (Boolean.TRUE.equals(connection.isPeerOnHold())) {
                continue;
            }
            if (connection.peerConnectionId != null) {
                ControlRequest action = new ControlRequest(CallDataHolder.STATE_ACTION, connection.session.requestIdCounter.incrementAndGet(), (byte) 1);
                try {
                    connection.sendMessage(1, action);
                } catch (Exception exception) {
                    Log.e("CallConnection", "Exception", exception);
                }
            }
            synchronized (this) {
                peersOnHold.add(connection.peerConnectionId);
            }
        }
    }

    public final void applyState(CallState state) {
        // Maps the state's ordinal to media flags: 1, 4, 6 audio only; 2, 5, 7 audio and video; 8
        // video only; any other ordinal turns both off. The mapping depends on the enum's
        // declaration order.
        switch (state.ordinal()) {
            case 1:
            case 4:
            case 6:
                this.audioActive = true;
                this.videoActive = false;
                return;
            case 2:
            case 5:
            case 7:
                this.audioActive = true;
                this.videoActive = true;
                return;
            case 8:
                this.audioActive = false;
                this.videoActive = true;
                return;
            default:
                this.audioActive = false;
                this.videoActive = false;
                return;
        }
    }

    /**
     * Unlike attachPeer, always overwrites remoteContactId.
     */
    public final synchronized void setPeerInfo(@NonNull ContactChange peer, @Nullable Bitmap avatar, @Nullable Bitmap peerAvatar, @Nullable Bitmap groupAvatar) {
        this.peer = peer;
        this.avatar = avatar;
        this.peerAvatar = peerAvatar;
        this.groupAvatar = groupAvatar;
        descriptor = peer.getCapabilities();
        this.remoteContactId = peer.getContactId();
        // A group member takes its twincode id from its peerTwincode; any other peer supplies it
        // directly.
        if (peer.getType() == SubjectType.GROUP_MEMBER) {
            this.peerTwincodeId = ((GroupMemberProxy) peer).peerTwincode.getTwincodeId();
        } else {
            this.peerTwincodeId = peer.getTwincodeId();
        }
    }

    public final synchronized void setCallIdentity(@Nullable DescriptorId callIdentity) {
        this.callIdentity = callIdentity;
    }

    public final void startFrameWriter(ContentResolver resolver, Uri uri, MediaMetaData metaData, ScheduledExecutorService executor) {
        Streamer previous;
        Streamer writer;
        // The new writer is installed and numbered under the lock; the previous one is closed
        // outside it with true, then the new writer's read task is started on the executor.
        synchronized (this) {
            previous = frameWriter;
            sequence++;
            writer = frameWriter = new Streamer(this, sequence, metaData, executor);
        }

        if (previous != null) {
            previous.close(true);
        }

        executor.execute(new TaskRunnable5(writer, resolver, uri, (byte) 29));
    }

    /**
     * Passes its flag to the writer's close and drops the reference; does nothing when no writer
     * is set.
     */
    public final void closeFrameWriter(boolean closeFromAnotherThread) {
        if (frameWriter != null) {
            frameWriter.close(closeFromAnotherThread);
            frameWriter = null;
        }
    }

    public final synchronized void setTransfer(@NonNull UUID transferId, @NonNull String transferToken) {
        // Sets bits 0x80 and 0x100 and stores the id and token that acceptTransfer needs.
        stateFlags = stateFlags | 0x80 | 0x100;
        this.transferId = transferId;
        this.transferToken = transferToken;
    }

    /**
     * Returns 1 when updateOutcome fails, when the clock already runs with a single connection, or
     * when the connection was neither active nor incoming; 2 when this connection starts the
     * clock; 3 or 4 for a running multi-connection call without or with a transfer id. E.g. clock
     * zero, incoming state, updateOutcome true gives 2.
     */
    public final int resolveTransferResult(CallDataHolder connection, ResultCode outcome) {
        synchronized (this) {
            // Read before updateOutcome, so the checks below use the state prior to the outcome.
            CallState callState = connection.state;
            if (connection.updateOutcome(outcome)) {
                if (this.connectionStartTime != 0L) {
                    if (connections.size() == 1) {
                        return 1;
                    }

                    if (this.transferId == null) {
                        return 3;
                    }
                    return 4;
                }
                if (!CallState.isActive(callState) && !CallState.isIncoming(callState)) {
                    return 1;
                }

                this.connectionStartTime = connection.connectionStartTime;
                this.transferring = true;
                return 2;
            }
        }
        return 1;
    }

    public final synchronized void addPendingConnection(@NonNull CallDataHolder connection) {
        this.pendingConnections.add(connection);
    }

    public final synchronized void addConnection(@NonNull CallDataHolder connection) {
        connections.add(connection);
        // While a transfer connection exists, a connection arriving with no pendingPeerId is
        // marked unavailable and one matching pendingPeerId completes the transfer at once;
        // otherwise it is only appended.
        if (transferConnection != null) {
            if (pendingPeerId == null) {
                unavailablePeers.add(connection.peerConnectionId);
                return;
            }

            if (pendingPeerId.equals(connection.peerId)) {
                completeTransfer(connection.call);
                return;
            }
        }
    }

    public final boolean trySetFlag(int flag) {
        synchronized (this) {
            // Test-and-set under the lock: false if any bit of flag is already set, e.g.
            // stateFlags 0x80 with flag 0x180 gives false and changes nothing.
            if ((stateFlags & flag) != 0) {
                return false;
            }

            stateFlags |= flag;
        }
        return true;
    }

    public final synchronized void clearConnections() {
        connections.clear();
    }

    public final void broadcastTransfer(long requestId) {
        HashMap<String, UUID> map = new HashMap<>();

        // Collects each connection with a twincode id whose transfer support is null or true,
        // keyed by the twincode string, and marks it invited; the request is sent after the lock
        // is released.
        synchronized (this) {
            for (CallDataHolder connection : connections) {
                UUID uuid = connection.twincodeId;
                UUID peerConnectionId = connection.peerConnectionId;
                Boolean transferSupported = connection.supportsTransfer();
                if (uuid != null && (transferSupported == null || transferSupported)) {
                    map.put(uuid.toString(), peerConnectionId);
                    connection.transferInvited = true;
                }
            }
        }
        this.signaling.sendTransferPeers(requestId, peerTwincodeId, map);
    }

    @Nullable
    public final synchronized DescriptorId getCallIdentity() {
        return this.callIdentity;
    }

    @Nullable
    public final synchronized UUID getTransferId() {
        return transferId;
    }

    @Nullable
    public final synchronized String getTransferToken() {
        return transferToken;
    }

    @Nullable
    public final CallDataHolder findConnection(@NonNull UUID peerConnectionId) {
        // Linear search; null when no connection has that peer connection id.
        synchronized (this) {
            for (CallDataHolder connection : connections) {
                if (peerConnectionId.equals(connection.peerConnectionId)) {
                    return connection;
                }
            }

            return null;
        }
    }

    @NonNull
    public final synchronized ArrayList getConnectionPairs() {
        ArrayList pairs = new ArrayList();

        // Each connection with a peer connection id yields one pair whose second value prefers
        // peerId, then the twincode id as a string, else null.
        for (CallDataHolder connection : connections) {
            if (connection.peerConnectionId == null) {
                continue;
            }
            if (connection.peerId != null) {
                pairs.add(new Pair(connection.peerConnectionId, connection.peerId));
                continue;
            }
            if (connection.twincodeId == null) {
                pairs.add(new Pair(connection.peerConnectionId, null));
                continue;
            }
            pairs.add(new Pair(connection.peerConnectionId, connection.twincodeId.toString()));
        }

        return pairs;
    }

    public final synchronized ArrayList<CallDataHolder> copyConnections() {
        // Snapshot callers can iterate without holding the lock.
        return new ArrayList<>(this.connections);
    }

    @NonNull
    public final synchronized ImageDescriptor buildCallInfo() {
        ContactChange contactChange = peer;
        UUID uuid = null;
        Bitmap bitmap = avatar;
        // For a group member the group avatar and the peer twincode's id are used; the last flag
        // is true while the first connection's call has not ended.
        if (contactChange instanceof GroupMemberProxy) {
            bitmap = groupAvatar;
            GroupMemberProxy groupMemberProxy = (GroupMemberProxy) contactChange;
            uuid = groupMemberProxy.peerTwincode.getId();
        }
        boolean bool = (getFirstCallInfo() != null && !getFirstCallInfo().ended);

        return new ImageDescriptor(contactChange != null ? contactChange.getId() : null, uuid, bitmap, computeState(), bool);
    }

    @NonNull
    public final synchronized HashSet drainPendingConnections() {
        // Returns a copy and empties the set, so each pending connection is handed out once.
        HashSet callDataHolders = new HashSet(pendingConnections);
        pendingConnections.clear();
        return callDataHolders;
    }

    @Nullable
    public final CallDataHolder getFirstConnection() {
        synchronized (this) {
            if (!connections.isEmpty()) {
                return connections.get(0);
            }
            return null;
        }
    }

    public final CallState getStatus() {
        return computeState();
    }

    public final boolean isActive() {
        CallState state = computeState();
        // False when computeState returns null or a terminated state.
        return state != null && !CallState.isTerminated(state);
    }

    @Nullable
    public final synchronized SurfaceViewRenderer getLocalRenderer() {
        return videoRenderer;
    }

    @Nullable
    public final synchronized SurfaceViewRenderer getVideoRenderer() {
        return videoRenderer;
    }

    public final CallController getFirstCallInfo() {
        synchronized (this) {
            if (!connections.isEmpty()) {
                return connections.get(0).call;
            }
            return null;
        }
    }

    @NonNull
    public final synchronized ArrayList collectDescriptions() {
        ArrayList descriptions = new ArrayList();

        for (CallDataHolder connection : connections) {
            // Connections whose peer id is in unavailablePeers add nothing.
            if (unavailablePeers.contains(connection.peerConnectionId)) {
                continue;
            }

            connection.collectDescriptions(descriptions);
        }
        return descriptions;
    }

    public final CallState computeState() {
        synchronized (this) {
            // Precedence: a terminate reason, then flag 1 without 0x2000 (CALL_WAITING), then no
            // connections, then local hold; after that, connection states decide.
            if (this.terminateReason != null) {
                return CallState.TERMINATED;
            }
            if ((stateFlags & 1) != 0 && (stateFlags & 0x2000) == 0) {
                return CallState.CALL_WAITING;
            }
            if (connections.isEmpty()) {
                return CallState.TERMINATED;
            }
            if (onHold) {
                return CallState.ON_HOLD;
            }

            CallState first = connections.get(0).state;
            boolean canBeOnHold = true; // Stays true while every connection is a peer on hold.
            for (CallDataHolder connection : connections) {
                // Peer on hold are not triggering a call state change
                if (connection.state == CallState.PEER_ON_HOLD) {
                    continue;
                }

                // The first ringing connection returns at once, e.g. if the second of two
                // connections rings, its state wins over an active first one.
                if (!CallState.isRinging(connection.state)) {
                    canBeOnHold = false;
                } else {
                    return connection.state;
                }
                // Later active states overwrite earlier ones, so the last active connection
                // decides; without any, the first connection's state stays.
                if (CallState.isActive(connection.state)) {
                    first = connection.state;
                }
            }
            if (canBeOnHold) {
                first = CallState.PEER_ON_HOLD;
            }
            return first;
        }
    }

    public final void sendInvite(long requestId, CallDataHolder connection) {
        UUID twincodeId = connection.twincodeId;
        // Sends only with a twincode id, a transfer id and transfer support TRUE; a PendingInvite
        // is registered under the request id before the request goes out.
        if (twincodeId != null && this.transferId != null && Boolean.TRUE.equals(connection.supportsTransfer())) {
            SignalingService signaling = this.signaling;
            UUID transferId = this.transferId;
            UUID peerConnectionId = connection.peerConnectionId;
            synchronized (signaling.pendingRequests) {
                signaling.pendingRequests.put(requestId, new PendingInvite());
            }
            signaling.sendRequest(new InviteRequest(SignalingService.INVITE_SCHEMA, requestId, transferId, twincodeId, peerConnectionId, 0, 0));
        }
    }

    public final synchronized boolean hasFlag(int flag) {
        return (flag & stateFlags) != 0;
    }

    public final boolean isPhaseIdle() {
        return this.phase == 1;
    }

    public final synchronized boolean isMultiParty() {
        // True once a transfer id is set, even with a single connection.
        return transferId != null || connections.size() > 1;
    }

    public final synchronized boolean hasNoConnections() {
        return connections.isEmpty();
    }

    public final boolean isTerminalState() {
        return CallState.isTerminated(computeState());
    }

    public final void startTransfer(long requestId, @NonNull UUID transferId, int retries) {
        ContactChange contactChange;
        synchronized (this) {
            // Flags, id and capped retries are set under the lock, e.g. 12 retries are stored as
            // 8.
            stateFlags = stateFlags | 0x80 | 0x100;
            this.transferId = transferId;
            this.transferRetries = Math.min(8, retries);
            contactChange = peer;
        }
        UUID uuid = null;
        if (contactChange != null) {
            uuid = contactChange.getPeerId();
        }
        // Nothing is sent when the peer or its peer id is missing; the flags stay set.
        if (uuid == null) {
            return;
        }
        this.signaling.sendTransferRequest(requestId, transferId, uuid, getConnectionPairs());
    }

    public final void acceptTransfer(long requestId) {
        UUID transferId = this.transferId;
        // Needs both id and token from setTransfer, otherwise nothing is sent; a PendingJoin is
        // registered under the request id before the join request.
        if (transferId != null) {
            String transferToken = this.transferToken;
            if (transferToken != null) {
                SignalingService signaling = this.signaling;
                synchronized (signaling.pendingRequests) {
                    signaling.pendingRequests.put(requestId, new PendingJoin(transferId));
                }
                signaling.sendRequest(new JoinRequest(requestId, SignalingService.JOIN_SCHEMA, transferToken, transferId));
            }
        }
    }

    /** The descriptors received during the call, kept while no screen shows them. */
    public final ArrayList descriptors = new ArrayList();

    /** A transfer asked before the call could take it: the contact and its status, kept for later. */
    public UUID transferContactId;
    public int transferStatus;

    /** The conversation descriptor of the call. */
    public final void setRef(DescriptorId reference) {

        setCallIdentity(reference);
    }

    public final synchronized void addFlags(int flags) {

        // Sets the bits without testing them, unlike trySetFlag.
        stateFlags |= flags;
    }

    public final ArrayList<CallDataHolder> getItems() {

        return copyConnections();
    }

    /** Who made the call, for the key check of one-to-one calls. */
    public CallOriginator originator;

    public final boolean isGroupCall() {

        return groupCall;
    }

    public final synchronized boolean isVideo() {

        // Read under the lock; applyState sets it.
        return videoActive;
    }

    /** The connection of a one-to-one call. */
    public final CallDataHolder getConnection() {

        return getFirstConnection();
    }

    /** The camera in use: 1 the front one, 2 another; 0 until a switch is done. */
    public int cameraFacing;

    /** Hears the session's events ("cameraSwitch" ...): the call service tells its screens. */
    public final Observer<String> observer;

    /**
     * While the session sends no video, its camera is not switched.
     */
    public final synchronized boolean isCameraLocked() {

        return !videoActive;
    }
}
