// Stand-in for an internal class of the Play Billing library (com.android.billingclient:billing),
// under the obfuscated name that the project's merged billing code calls. The served billing 7.1.1
// and 8.x hold other classes under these names, so billing is left off the class path and this
// folder holds what the code calls.
package com.google.android.gms.internal.play_billing;

/** A billing log event in its serialized form. */
public final class zzkw {
    private final byte[] bytes;

    public zzkw(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    /** The serialized bytes of the event. */
    public byte[] zzQ() {
        return bytes.clone();
    }
}
