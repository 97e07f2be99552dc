/*
 * Bridges the app's calls to Android's telecom framework. When the system asks for an incoming or
 * outgoing connection, one is built, indexed by the peer connection id in the request extras, and
 * set ringing or dialing. Call-service broadcasts arrive through a receiver registered in
 * onCreate. The handlers find their connections by the intent's peer connection id, or take all of
 * them when it carries none. A connected call marks its connections active, while a terminated
 * call removes them from the map before disconnecting them with a cause derived from its result;
 * every map access holds the map's own lock.
 */
package org.evroren.twinme.calls.telecom;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.function.Consumer;

import org.evroren.twinme.services.CallService;

import unnamed.CallConnection;
import unnamed.CallState;
import unnamed.EventReceiver;
import unnamed.ResultCode;
import unnamed.TelecomDisconnectConsumer;
import unnamed.TerminateReason;

/**
 * The application's self-managed connection service: the system's view of each call, kept in step
 * with the events of the call service (hold, resume, camera, end).
 */
public class TelecomConnectionService extends ConnectionService {

    public static volatile TelecomConnectionService instance;

    /**
     * The system's connections, by the peer connection id of their call.
     */
    private final HashMap<UUID, CallConnection> connections = new HashMap<>();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives while the service
     * exists.
     */
    private EventReceiver callReceiver;

    /**
     * The system's cause for a call that ended with that result.
     */
    @NonNull
    public static DisconnectCause toDisconnectCause(@Nullable ResultCode resultCode) {

        // No result is treated as a hang-up on this side.
        if (resultCode == null) {
            return new DisconnectCause(DisconnectCause.LOCAL);
        }
        switch (resultCode) {
            case SUCCESS:
            case TRANSFER_DONE:
            case MERGE:
                return new DisconnectCause(DisconnectCause.REMOTE);
            case BUSY:
                return new DisconnectCause(DisconnectCause.BUSY);
            case CANCEL:
                return new DisconnectCause(DisconnectCause.CANCELED);
            case DECLINE:
                return new DisconnectCause(DisconnectCause.REJECTED);
            case TIMEOUT:
                return new DisconnectCause(DisconnectCause.MISSED);
            case NOT_AUTHORIZED:
            case REVOKED:
                return new DisconnectCause(DisconnectCause.RESTRICTED);
            case GONE:
            case DISCONNECTED:
            case CONNECTIVITY_ERROR:
            case GENERAL_ERROR:
                return new DisconnectCause(DisconnectCause.ERROR);
            // Any result not listed above, including results added later, ends as OTHER.
            default:
                return new DisconnectCause(DisconnectCause.OTHER);
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;
        callReceiver = new EventReceiver(this, (byte) 11);
        IntentFilter filter = new IntentFilter(CallService.ACTION_CALL_SERVICE_MESSAGE);
        // From Android 13 the export flag can be given; not exported limits the receiver to
        // broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(callReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(callReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(callReceiver);
        // Cleared only while it still points here, so a newer instance is not erased by an older
        // one's destroy.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle account, ConnectionRequest request) {

        // The request's video state picks the video or voice variant of the call state.
        boolean video = VideoProfile.isVideo(request.getVideoState());
        return addConnection(request, TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, video ? CallState.OUTGOING_VIDEO_CALL : CallState.OUTGOING_CALL);
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle account, ConnectionRequest request) {

        boolean video = VideoProfile.isVideo(request.getVideoState());
        return addConnection(request, TelecomManager.EXTRA_INCOMING_CALL_EXTRAS, video ? CallState.INCOMING_VIDEO_CALL : CallState.INCOMING_CALL);
    }

    /**
     * Applies an action to the connection of the call the intent names, or to every connection when
     * it names none.
     */
    public void dispatchCallEvent(@NonNull Intent intent, @NonNull Consumer<Object> action) {

        // The list is a copy made under the lock, so the action runs without holding it.
        for (CallConnection connection : findConnections(intent)) {
            action.accept(connection);
        }
    }

    /**
     * Once the call is connected, its connection becomes active for the system.
     */
    public void handleConnectionState(@NonNull Intent intent) {

        CallState state = (CallState) intent.getSerializableExtra("callState");
        // Dialing, ringing and other non-active states leave the connections unchanged.
        if (state == null || !CallState.isActive(state)) {
            return;
        }
        for (CallConnection connection : findConnections(intent)) {
            connection.active = true;
            connection.setActive();
        }
    }

    /**
     * The call ended: its connection is disconnected with the cause of the call's end (the call
     * service's terminate reason, read as the result of that name) and forgotten.
     */
    public void onTerminateCall(@NonNull Intent intent) {

        Object reason = intent.getSerializableExtra("terminateReason");
        // The extra may hold a ResultCode, a TerminateReason or nothing; nothing or any other type
        // counts as SUCCESS, which toDisconnectCause turns into REMOTE.
        ResultCode resultCode = reason instanceof ResultCode ? (ResultCode) reason : ResultCode.SUCCESS;
        if (reason instanceof TerminateReason) {
            // Other reasons map by name, for example TerminateReason.CANCEL becomes
            // ResultCode.CANCEL and then DisconnectCause.CANCELED; ERROR has no same-named result
            // and becomes GENERAL_ERROR.
            resultCode = reason == TerminateReason.ERROR ? ResultCode.GENERAL_ERROR : ResultCode.valueOf(((TerminateReason) reason).name());
        }
        ArrayList<CallConnection> ended = findConnections(intent);
        synchronized (connections) {
            // Entries are removed before disconnecting, so a later event with no id no longer
            // reaches an ended connection.
            connections.values().removeAll(ended);
        }
        TelecomDisconnectConsumer disconnect = new TelecomDisconnectConsumer(this, resultCode);
        for (CallConnection connection : ended) {
            disconnect.accept(connection);
        }
    }

    private CallConnection addConnection(ConnectionRequest request, String extrasKey, CallState state) {

        CallConnection connection = new CallConnection(state);
        connection.context = this;
        connection.setAddress(request.getAddress(), TelecomManager.PRESENTATION_ALLOWED);
        connection.setVideoState(request.getVideoState());
        // The caller's own extras sit nested under the direction's key inside the request extras.
        Bundle extras = request.getExtras() != null ? request.getExtras().getBundle(extrasKey) : null;
        if (extras != null) {
            String name = extras.getString("callerDisplayName");
            if (name != null) {
                connection.setCallerDisplayName(name, TelecomManager.PRESENTATION_ALLOWED);
            }
            UUID peerConnectionId = (UUID) extras.getSerializable("peerConnectionId");
            // Without a peer connection id the connection is still returned to the system, but no
            // call-service event can find it.
            if (peerConnectionId != null) {
                synchronized (connections) {
                    connections.put(peerConnectionId, connection);
                }
            }
        }
        // Incoming calls start ringing; outgoing ones start dialing until handleConnectionState
        // sees the call active.
        if (CallState.isIncoming(state)) {
            connection.setRinging();
        } else {
            connection.setDialing();
        }
        return connection;
    }

    private ArrayList<CallConnection> findConnections(@NonNull Intent intent) {

        Object peerConnectionId = intent.getSerializableExtra("peerConnectionId");
        ArrayList<CallConnection> result = new ArrayList<>();
        synchronized (connections) {
            // A missing or non-UUID id selects every connection; an unknown UUID selects none.
            if (peerConnectionId instanceof UUID) {
                CallConnection connection = connections.get(peerConnectionId);
                if (connection != null) {
                    result.add(connection);
                }
            } else {
                result.addAll(connections.values());
            }
        }
        return result;
    }
}
