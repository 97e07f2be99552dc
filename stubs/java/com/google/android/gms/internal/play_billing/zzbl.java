// Stand-in for an internal class of the Play Billing library (com.android.billingclient:billing),
// under the obfuscated name that the project's merged billing code calls. The served billing 7.1.1
// and 8.x hold other classes under these names, so billing is left off the class path and this
// folder holds what the code calls.
package com.google.android.gms.internal.play_billing;

/** Argument checks. */
public final class zzbl {
    /** The reference, or a NullPointerException with the message when it is null. */
    public static <T> T zzc(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
