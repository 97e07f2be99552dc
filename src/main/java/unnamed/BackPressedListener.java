package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;

import mobi.skred.app.R;

import org.evroren.kreds.ui.wallet.WalletActivity;
import org.evroren.twinme.ui.backupActivity.RestoreActivity;

/**
 * The back key of a screen; the mode picks it. 0 the wallet: a panel shown over it closes first;
 * 7 the restore screen: the restore is cancelled; 6 and others: the screen closes.
 */
public final class BackPressedListener extends OnBackPressedCallback {

    public final Activity activity;
    public final byte mode;

    public BackPressedListener(Activity activity, byte mode) {
        super(true);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void handleOnBackPressed() {
        switch (mode) {
            case 0: {
                WalletActivity walletActivity = (WalletActivity) activity;
                ViewGroup layout = walletActivity.findViewById(R.id.wallet_activity_layout);
                View last = layout != null && layout.getChildCount() > 0 ? layout.getChildAt(layout.getChildCount() - 1) : null;
                if (last instanceof SubscriptionView || last instanceof SlidingPanel) {
                    layout.removeView(last);
                    walletActivity.restoreBarColors();
                } else {
                    walletActivity.finish();
                }
                break;
            }
            case 7:
                // The service reports the cancelled state back by broadcast; the screen closes.
                ((RestoreActivity) activity).cancelRestore();
                activity.finish();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
