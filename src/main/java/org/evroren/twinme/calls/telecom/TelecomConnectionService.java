package org.evroren.twinme.calls.telecom;

import android.content.Intent;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;
import java.util.function.Consumer;

import unnamed.CallConnection;
import unnamed.CallState;

/**
 * The app's connection service for self-managed calls: it keeps the system connection of each call,
 * keyed by the call's peer connection id, and hands it the events of the call service.
 */
public class TelecomConnectionService extends ConnectionService {

    public static volatile TelecomConnectionService instance;

    private final HashMap<UUID, CallConnection> connections = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle account, ConnectionRequest request) {
        return createConnection(request, CallState.INCOMING_CALL);
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle account, ConnectionRequest request) {
        return createConnection(request, CallState.OUTGOING_CALL);
    }

    /**
     * The request's extras may carry the call state and the peer connection id; without an id the
     * connection is made but no event reaches it.
     */
    private Connection createConnection(ConnectionRequest request, CallState defaultState) {
        Bundle extras = request.getExtras();
        Serializable state = extras != null ? extras.getSerializable("callState") : null;
        CallConnection connection = new CallConnection(state instanceof CallState ? (CallState) state : defaultState);
        Serializable peerConnectionId = extras != null ? extras.getSerializable("peerConnectionId") : null;
        if (peerConnectionId instanceof UUID) {
            synchronized (this.connections) {
                this.connections.put((UUID) peerConnectionId, connection);
            }
        }
        return connection;
    }

    private CallConnection getConnection(Intent intent) {
        Serializable peerConnectionId = intent.getSerializableExtra("peerConnectionId");
        if (!(peerConnectionId instanceof UUID)) {
            return null;
        }
        synchronized (this.connections) {
            return this.connections.get(peerConnectionId);
        }
    }

    /**
     * Hands the connection of the event's call to the action; an event for an unknown call is
     * dropped.
     */
    public void dispatchCallEvent(Intent intent, Consumer action) {
        CallConnection connection = getConnection(intent);
        if (connection != null) {
            action.accept(connection);
        }
    }

    /**
     * The call service sends a connection start time once the peer connection is up: the call is
     * then active.
     */
    public void handleConnectionState(Intent intent) {
        CallConnection connection = getConnection(intent);
        if (connection != null && intent.getLongExtra("connectionStartTime", 0L) > 0L && !connection.active) {
            connection.active = true;
            connection.setActive();
        }
    }

    /**
     * The call has ended: its connection is disconnected, released and forgotten.
     */
    public void onTerminateCall(Intent intent) {
        CallConnection connection = getConnection(intent);
        if (connection == null) {
            return;
        }
        synchronized (this.connections) {
            this.connections.values().remove(connection);
        }
        connection.active = false;
        connection.setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
        connection.destroy();
    }
}
