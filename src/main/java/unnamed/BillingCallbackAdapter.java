/*
 * Adapts a zzbb callback by passing each response code it receives, unchanged, to the wrapped zzp
 * delegate.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzbb;
import com.google.android.gms.internal.play_billing.zzp;

public final class BillingCallbackAdapter extends zzbb {
    public final zzp delegate;

    public BillingCallbackAdapter(zzp delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void zza(int responseCode) {
        delegate.zzb(responseCode);
    }
}
