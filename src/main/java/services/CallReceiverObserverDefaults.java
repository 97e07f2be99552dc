package services;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import unnamed.CallReceiver;
import unnamed.Descriptor;
import unnamed.TwinmeActivity;

/**
 * What a screen observing a CallReceiverService does with the callbacks it has no use of: it
 * keeps what it shows, shows a call receiver read again as updated, and tells the user of a
 * failed operation.
 */
public final class CallReceiverObserverDefaults {

    private CallReceiverObserverDefaults() {
    }

    public static void onGetIdentityAvatar(@NonNull CallReceiverService.Observer observer, Bitmap bitmap) {
        // A screen without the identity's avatar keeps what it shows.
    }

    public static void onSelectCallReceiver(@NonNull CallReceiverService.Observer observer, CallReceiver callReceiver) {
        // A screen of several call receivers has none selected.
    }

    public static void onGetTimelineObject(@NonNull CallReceiverService.Observer observer, Descriptor timelineObject) {
        // A screen without a conversation keeps what it shows.
    }

    public static void onGetAvatar(@NonNull CallReceiverService.Observer observer, Bitmap bitmap) {
        // A screen without the call receiver's avatar keeps what it shows.
    }

    public static void onGetMessage(@NonNull CallReceiverService.Observer observer, Descriptor message) {
        // A screen without a conversation keeps what it shows.
    }

    public static void onGetCallReceiver(@NonNull CallReceiverService.Observer observer, CallReceiver callReceiver) {
        // A call receiver read again is shown as it now is.
        observer.onUpdateCallReceiver(callReceiver);
    }

    public static void onError(@NonNull CallReceiverService.Observer observer) {
        if (observer instanceof TwinmeActivity) {
            ((TwinmeActivity) observer).showMessage(R.string.application_operation_failure);
        }
    }
}
