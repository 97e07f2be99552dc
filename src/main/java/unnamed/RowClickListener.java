package unnamed;

import android.view.View;

import mobi.skred.app.R;

import org.evroren.kreds.ui.wallet.WalletActivity;
import org.evroren.twinme.ui.backupActivity.SuccessBackupActivity;
import org.evroren.twinme.ui.welcomeActivity.WelcomeHelpActivity;

/**
 * Click listener of the info buttons and panels of the wallet, backup and help screens; the mode
 * tells which.
 */
public final class RowClickListener implements View.OnClickListener {

    public final Object target;
    public final byte mode;

    public RowClickListener(Object target, byte mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 6:
                // The subscription panel's confirm button goes to the panel's observer.
                ((SubscriptionView) this.target).onConfirm();
                return;
            case 7:
                ((SuccessBackupActivity) this.target).showSuccessDialog();
                return;
            case 8:
                WalletActivity walletActivity = (WalletActivity) this.target;
                walletActivity.showMessage(walletActivity.getString(R.string.wallet_view_title), walletActivity.getString(R.string.wallet_view_information_message));
                return;
            default:
                // A tap on the dimmed overlay closes the help panel.
                ((WelcomeHelpActivity) this.target).slideOut();
        }
    }
}
