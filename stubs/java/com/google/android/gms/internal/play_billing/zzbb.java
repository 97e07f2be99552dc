// Stand-in for an internal class of the Play Billing library (com.android.billingclient:billing),
// under the obfuscated name that the project's merged billing code calls. The served billing 7.1.1
// and 8.x hold other classes under these names, so billing is left off the class path and this
// folder holds what the code calls.
package com.google.android.gms.internal.play_billing;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/** The receiving side of a billing service callback: a transaction carries one response code. */
public abstract class zzbb extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.internal.play_billing.zzbb";

    protected zzbb() {
        attachInterface(null, DESCRIPTOR);
    }

    /** Receives the response code of the call. */
    public abstract void zza(int responseCode);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        zza(data.readInt());
        return true;
    }
}
