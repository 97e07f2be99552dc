// Stand-in for an internal class of the Play Billing library (com.android.billingclient:billing),
// under the obfuscated name that the project's merged billing code calls. The served billing 7.1.1
// and 8.x hold other classes under these names, so billing is left off the class path and this
// folder holds what the code calls.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

/** Billing's log calls and response code names. */
public final class zzc {
    /** Logs a warning. */
    public static void zzn(String tag, String message) {
        Log.w(tag, message);
    }

    /** Logs a warning with its cause. */
    public static void zzo(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    /** The name of a billing response code. */
    public static String zzk(int responseCode) {
        switch (responseCode) {
            case -3: return "SERVICE_TIMEOUT";
            case -2: return "FEATURE_NOT_SUPPORTED";
            case -1: return "SERVICE_DISCONNECTED";
            case 0: return "OK";
            case 1: return "USER_CANCELED";
            case 2: return "SERVICE_UNAVAILABLE";
            case 3: return "BILLING_UNAVAILABLE";
            case 4: return "ITEM_UNAVAILABLE";
            case 5: return "DEVELOPER_ERROR";
            case 6: return "ERROR";
            case 7: return "ITEM_ALREADY_OWNED";
            case 8: return "ITEM_NOT_OWNED";
            case 12: return "NETWORK_ERROR";
            default: return "RESPONSE_CODE_UNSPECIFIED(" + responseCode + ")";
        }
    }
}
