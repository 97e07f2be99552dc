// Stand-in for an internal class of the Play Billing library (com.android.billingclient:billing),
// under the obfuscated name that the project's merged billing code calls. The served billing 7.1.1
// and 8.x hold other classes under these names, so billing is left off the class path and this
// folder holds what the code calls.
package com.google.android.gms.internal.play_billing;

/** The outcome of an asynchronous call: a failure or a value. */
public interface zzdd {
    void zza(Throwable error);

    void zzb(Object value);
}
