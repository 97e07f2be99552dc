/*
 * Carries a billing result's response code, sub-response code and debug message in public mutable
 * fields. toString prints the response code passed through zzc.zzk, followed by the debug message.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzc;

/**
 * Represents the result of a billing operation.
 */
public final class jr {

    public int responseCode;
    public String debugMessage;
    public int subResponseCode;

    /**
     * Returns a builder instance.
     */
    public static ResultBuilder defaultResult() {
        // Starts the builder with response code 0 and an empty debug message; its other fields
        // keep their defaults.
        ResultBuilder result = new ResultBuilder();
        result.responseCode = 0;
        result.debugMessage = "";
        return result;
    }

    @Override
    public final String toString() {
        return "Response Code: " + zzc.zzk(responseCode) + ", Debug Message: " + debugMessage;
    }
}
