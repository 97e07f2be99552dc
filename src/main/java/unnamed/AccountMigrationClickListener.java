/*
 * Click listener for the account-migration screen whose byte mode picks the action: mode 0 calls
 * startMigration and any other mode calls showCancelConfirm. The handled flag is checked and set
 * before the call, so each listener runs its action at most once.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationActivity;

public final class AccountMigrationClickListener implements View.OnClickListener {

    public final AccountMigrationActivity activity;
    public boolean handled;
    public final byte mode;

    /**
     * Mode 1 starts with handled false and every other mode starts with handled true; onClick does
     * nothing while handled is true.
     */
    public AccountMigrationClickListener(AccountMigrationActivity activity, byte mode) {
        this.mode = mode;
        switch (mode) {
            case 1:

                this.activity = activity;
                this.handled = false;
                return;
            default:

                this.activity = activity;
                this.handled = true;
                return;
        }


    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Setting handled before the call keeps a second click from repeating the action.
                if (!handled) {
                    this.handled = true;
                    int initialValue = AccountMigrationActivity.initialValue;
                    activity.startMigration();
                }
                break;
            default:
                if (!handled) {
                    this.handled = true;
                    int initialValue = AccountMigrationActivity.initialValue;
                    activity.showCancelConfirm();
                }
                break;
        }
    }
}
