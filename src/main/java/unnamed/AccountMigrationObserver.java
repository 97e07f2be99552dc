package unnamed;

import android.view.ViewGroup;

import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;

/**
 * The observer of a help panel over the migration scanner: either button closes the panel, which
 * then leaves the layout and gives the bars their colours back.
 */
public final class AccountMigrationObserver implements CallActionCallbacks {
    public final AccountMigrationScannerActivity activity;
    public final ActionFrameView menu;
    public final ViewGroup layout;
    public final byte kind;

    public AccountMigrationObserver(AccountMigrationScannerActivity activity, ActionFrameView menu, ViewGroup layout, byte kind) {
        this.activity = activity;
        this.menu = menu;
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void start() {
        menu.dismiss();
    }

    @Override
    public void dispatchResume() {
        menu.dismiss();
    }

    @Override
    public void dispatchRemoveTemplate() {
        layout.removeView(menu);
        activity.setBarColors(Theme.baseColor, Theme.navigationBarColor);
    }
}
