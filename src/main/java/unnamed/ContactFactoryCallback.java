/*
 * Adapts request and invocation results into one Listener call per result, which reports the
 * stored ContactEntry with the error code and never passes on the result object.
 */
package unnamed;

import android.util.Log;

import java.util.UUID;

public final class ContactFactoryCallback implements SubscriptionMarker, InvocationCallback, RequestResultCallback {

    /**
     * Set to 2 by the two-argument constructor; 0 and 1 handle call receiver results, and every
     * other value handles a twincode invocation.
     */
    public final byte kind;
    public final Listener callback;
    public final ContactEntry contact;

    public ContactFactoryCallback(ContactEntry contact, Listener callback) {

        this.kind = 2;
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object object) {
        switch (kind) {
            case 0:
                // The casts only check the result's type and throw ClassCastException on a
                // mismatch; the values are not passed on.
                CallReceiver callReceiver = (CallReceiver) object;
                callback.onResult(errorCode, contact);
                break;

            case 1:
                CallReceiver callReceiverNext = (CallReceiver) object;
                callback.onResult(errorCode, contact);
                break;

            default:
                UUID twincodeId = (UUID) object;
                // Failures are logged but still reported, so the listener is called for every
                // result whatever its error code.
                if (errorCode != ErrorCode.SUCCESS)
                    Log.e("ContactFactory", "Error invoking twincode: " + errorCode + " for contact " + contact);

                callback.onResult(errorCode, contact);
                break;
        }
    }

    public ContactFactoryCallback(byte kind, ContactEntry contact, Listener callback) {

        super();

        this.kind = kind;
        this.callback = callback;
        this.contact = contact;
    }
}
