/*
 * Mutable holder for one billing-library result, null until a caller sets it.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzca;

public final class PendingResultHolder {
    public zzca result;
}
