package org.evroren.twinme.services;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

import unnamed.AbstractEvrorenImpl;
import unnamed.ManagementService;
import unnamed.TwinmeContext;

/** The push service's entry point: it hands a new push token to the engine, which registers it with the server. */
public class TwinmeFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        TwinmeApplicationImpl application = TwinmeApplicationImpl.getInstance(this);
        TwinmeContext twinmeContext = application != null ? application.twinmeContext : null;
        AbstractEvrorenImpl evroren = twinmeContext != null ? twinmeContext.evroren : null;
        ManagementService managementService = evroren != null ? evroren.eventListener : null;
        if (managementService != null) {
            managementService.updatePushToken("Firebase", token);
        }
    }
}
