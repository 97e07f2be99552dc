/*
 * Android service that, when started with a peer connection id, closes that connection and, while
 * the context is connected, also terminates it with a decline reason. Every path returns
 * START_NOT_STICKY, so the system does not restart the service after it is killed.
 */
package org.evroren.twinme.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.TerminateReason;
import unnamed.TwinmeContext;

import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

public class CancelCallService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no id, so there is nothing to cancel.
        if (intent == null) {

            return START_NOT_STICKY;
        }

        UUID peerConnectionId  = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.PeerConnectionId"));
        // A null result means the extra gave no usable id.
        if (peerConnectionId == null) {

            return START_NOT_STICKY;
        }

        TwinmeContext twinmeContext = ((TwinmeApplicationImpl) getApplicationContext()).m();

        // Terminate the peer connection, then decline the call when one is in progress.
        twinmeContext.getPeerConnectionService().close(peerConnectionId);

        // The local close above runs either way, but the decline is sent only while connected.
        if (twinmeContext.isConnected()) {

            twinmeContext.getPeerConnectionService().terminate(peerConnectionId, TerminateReason.DECLINE);
        }

        return START_NOT_STICKY;
    }

    /**
     * Binding is refused by returning null.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }
}
