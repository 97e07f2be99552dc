/*
 * Drives the transfer of the account to another device from one screen with a status text, a start
 * control and a cancel control. startMigration hands this screen's intent extras to
 * AccountMigrationService, which keeps the transfer running. A receiver registered for that
 * service's broadcasts lives from onCreate to onDestroy. The cancel control leads to
 * showCancelConfirm, an overlay menu whose answer either re-arms the control or goes to
 * cancelMigration. cancelMigration ends the account service's migration, stops the service and
 * closes the screen.
 */
package org.evroren.twinme.ui.accountMigrationActivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import mobi.skred.app.R;
import unnamed.AccountMigrationClickListener;
import unnamed.ActionFrameView;
import unnamed.EventReceiver;
import unnamed.ExpandableTextMenu;
import unnamed.MigrationService;
import unnamed.Theme;
import unnamed.TwinmeActivity;

/**
 * Moves the account to another device.
 */
public class AccountMigrationActivity extends TwinmeActivity {

    public TextView statusView;

    public static int initialValue = 0;

    // The cancel confirmation over the screen, and the cancel button's listener that it re-arms.
    public ActionFrameView confirmDialog;
    /**
     * Its handled flag is set back to false when the user keeps the transfer, so the cancel button
     * can open the confirmation again.
     */
    public final AccountMigrationClickListener declineListener = new AccountMigrationClickListener(this, (byte) 1);
    public boolean overlayShown;
    public EventReceiver migrationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_migration_activity);

        Toolbar toolbar = findViewById(R.id.account_migration_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.account_migration_activity_title);
        statusView = findViewById(R.id.account_migration_activity_status_view);
        // The start control is armed once the other device's migration is known.
        AccountMigrationClickListener startListener = new AccountMigrationClickListener(this, (byte) 0);
        // With no AccountMigrationId extra, handled starts as true and the start control does
        // nothing; with an id, it starts armed.
        startListener.handled = getIntent().getStringExtra("org.evroren.device.android.twinme.AccountMigrationId") == null;
        findViewById(R.id.account_migration_activity_start_view).setOnClickListener(startListener);
        findViewById(R.id.account_migration_activity_cancel_view).setOnClickListener(declineListener);

        migrationReceiver = new EventReceiver(this, (byte) 1);
        // Registered on the base context with RECEIVER_NOT_EXPORTED, so only broadcasts sent from
        // within the app reach it.
        ContextCompat.registerReceiver(getBaseContext(), migrationReceiver, new IntentFilter(org.evroren.twinme.services.AccountMigrationService.MESSAGE), null, null, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Must use the same base context the receiver was registered on, or Android throws
        // IllegalArgumentException.
        getBaseContext().unregisterReceiver(migrationReceiver);
        super.onDestroy();
    }

    /**
     * Shows the migration state that the migration service broadcast.
     */
    public void processMigrationStatus(Intent intent) {
        // An intent without a state extra leaves the previous status text in place.
        Object state = intent.getSerializableExtra("state");
        if (state != null) {
            statusView.setText(state.toString());
        }
    }

    /**
     * The migration failed: the screen closes.
     */
    public void exitActivity() {
        finish();
    }

    /**
     * Asks whether to stop the transfer; confirming stops it, declining re-arms the cancel button.
     */
    public void showCancelConfirm() {

        ViewGroup layout = findViewById(R.id.account_migration_activity_layout);
        ExpandableTextMenu menu = new ExpandableTextMenu(this);
        menu.setTitle(getString(R.string.account_migration_activity_title));
        menu.setMessage(getString(R.string.dialog_activity_migration_message));
        menu.setConfirmTitle(getString(R.string.account_migration_activity_stop));
        menu.setCancelTitle(getString(R.string.account_migration_activity_continue));
        // The menu removes itself and restores the bars first. Then cancelled=true (the continue
        // choice) re-arms the cancel button, while the stop choice goes on to cancelMigration.
        menu.setObserver(cancelled -> {
            layout.removeView(menu);
            onOverlayRemoved();
            if (cancelled) {
                declineListener.handled = false;
            } else {
                cancelMigration();
            }
        });
        confirmDialog = menu;
        // refreshViews reads this flag to hide the status text while the menu is up.
        overlayShown = true;
        layout.addView(menu);
        menu.show();
        // Tints the bars with the overlay colour while the menu shows; hideOverlay puts the base
        // colour back.
        setBarColors(Theme.overlayColor, Theme.navigationBarColor);
    }

    /**
     * Stops the transfer that runs and closes the screen.
     */
    public void cancelMigration() {

        MigrationService migrationService = twinmeContext.evroren.accountService;
        // Without an account service or a migration id, there is nothing to terminate, so the
        // service is only stopped and the screen closed.
        if (migrationService != null && migrationService.migrationId != null) {
            migrationService.terminateMigration(migrationService.migrationId);
        }
        // The migration no longer holds the screens.
        stopService(new Intent(this, org.evroren.twinme.services.AccountMigrationService.class));
        finish();
    }

    public void onOverlayRemoved() {

        hideOverlay();
    }

    public void hideOverlay() {

        overlayShown = false;
        confirmDialog = null;
        setBarColors(Theme.baseColor, Theme.navigationBarColor);
    }

    public void refreshViews() {

        // INVISIBLE rather than GONE keeps the status text's space, so the layout does not shift
        // when the overlay comes and goes.
        statusView.setVisibility(overlayShown ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
    }

    /**
     * The transfer starts: the migration service keeps it running, with the scanned migration's
     * extras, while the screens change.
     */
    public void startMigration() {
        Intent intent = new Intent(this, org.evroren.twinme.services.AccountMigrationService.class);
        // Extras are copied only when the launching intent carries some, which passes the scanned
        // migration's id on to the service.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startService(intent);
    }
}
