/*
 * Click handler for the account migration scanner screen, with the action byte choosing between
 * two behaviors. Action 0 asks the activity to start scanning, but only when its busy flag is
 * clear. Every other action value builds a restore explanation overlay. That overlay is an
 * ExpandableTextMenu placed in the activity's root layout and handed to an
 * AccountMigrationObserver, and the system bar colors are changed while it is on screen.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;

public final class AccountMigrationScannerClickListener implements View.OnClickListener {
    public final byte action;
    public final AccountMigrationScannerActivity activity;

    public AccountMigrationScannerClickListener(AccountMigrationScannerActivity accountMigrationScannerActivity, byte b) {
        this.action = b;
        this.activity = accountMigrationScannerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte b = this.action;
        AccountMigrationScannerActivity accountMigrationScannerActivity = this.activity;
        switch (b) {
            case 0:
                int flags = AccountMigrationScannerActivity.DEFAULT_FLAGS;
                // While busy is true the tap is dropped with no other effect.
                if (!accountMigrationScannerActivity.busy) {
                    accountMigrationScannerActivity.startScan();
                    return;
                }
                return;
            default:
                int defaultFlags = AccountMigrationScannerActivity.DEFAULT_FLAGS;
                ViewGroup viewGroup = (ViewGroup) accountMigrationScannerActivity.findViewById(R.id.account_migration_scanner_activity_layout);
                ExpandableTextMenu expandableTextMenu = new ExpandableTextMenu(accountMigrationScannerActivity);
                // Elevation 2 draws the menu above sibling views of lower elevation in the same
                // layout.
                expandableTextMenu.setElevation(2.0f);
                String title = accountMigrationScannerActivity.getString(R.string.account_migration_scanner_view_restore_title);
                // The message is the restore text, a blank line, then the onboarding words, which
                // are appended when setMessage is called.
                StringBuilder message = new StringBuilder().append(accountMigrationScannerActivity.getString(R.string.account_migration_scanner_view_restore_message)).append("\n\n");
                String onboardingWords = accountMigrationScannerActivity.getString(R.string.restore_view_onboarding_words);
                String confirmTitle = accountMigrationScannerActivity.getString(R.string.restore_view_restore);
                expandableTextMenu.setTitle(title);
                Resources resources = accountMigrationScannerActivity.getResources();
                ThreadLocal threadLocal = ResourcesHelper.THREAD_LOCAL;
                expandableTextMenu.setImage(resources.getDrawable(R.drawable.qr_code_icon, null));
                expandableTextMenu.setMessage(message.append(onboardingWords).toString());
                expandableTextMenu.setConfirmTitle(confirmTitle);
                expandableTextMenu.setCancelTitle(accountMigrationScannerActivity.getString(R.string.application_cancel));
                // The observer receives both the menu and the layout it is added to, with mode
                // byte 1.
                expandableTextMenu.setObserver(new AccountMigrationObserver(accountMigrationScannerActivity, expandableTextMenu, viewGroup, (byte) 1));
                viewGroup.addView(expandableTextMenu);
                expandableTextMenu.show();
                // The first color is Theme.overlayColor composited over Theme.backgroundColor,
                // matching the overlay drawn above the background. The second is Theme.barColor.
                accountMigrationScannerActivity.setBarColors(ColorUtils.compositeOver(Theme.overlayColor, Theme.backgroundColor), Theme.barColor);
                return;
        }
    }
}
