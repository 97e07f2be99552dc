package org.evroren.twinme.ui.accountMigrationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;
import org.evroren.twinme.services.AccountMigrationService;
import org.evroren.twinme.ui.TwoAccounts;

import mobi.skred.app.R;
import unnamed.ExpandableTextMenu;

/**
 * The account moves to another device: the scanner reads the other device's transfer code, the
 * migration screen starts the transfer and the other device is told of this one's migration.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMigrationTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void theScannedCodeStartsTheTransfer() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        String otherDevice = accounts.bobRequest(null, Collections.singletonMap("accountMigration", "2.1.2:1"), null);
        Application application = RuntimeEnvironment.getApplication();

        // The restore help opens over the scanner and its button closes it.
        AccountMigrationScannerActivity scanner = Robolectric.buildActivity(AccountMigrationScannerActivity.class).setup().get();
        ViewGroup layout = scanner.findViewById(R.id.account_migration_scanner_activity_layout);
        scanner.findViewById(R.id.account_migration_scanner_activity_restore_view).performClick();
        ExpandableTextMenu help = (ExpandableTextMenu) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(scanner.getString(R.string.account_migration_scanner_view_restore_title), help.titleView.getText().toString());
        help.confirmView.performClick();
        assertTrue(TwoAccounts.await(() -> help.getParent() == null));

        // A code that names no migration is refused; the other device's code is read.
        EditText codeView = scanner.findViewById(R.id.account_migration_scanner_activity_code_view);
        codeView.setText("https://invite.example/?skredcodeId=not-a-code");
        scanner.findViewById(R.id.account_migration_scanner_activity_scan_view).performClick();
        assertEquals(scanner.getString(R.string.account_migration_scanner_view_invalid_code), ShadowToast.getTextOfLatestToast());
        codeView.setText("https://invite.example/?skredcodeId=" + otherDevice);
        scanner.findViewById(R.id.account_migration_scanner_activity_scan_view).performClick();
        assertTrue(TwoAccounts.await(() -> shadowOf(application).peekNextStartedActivity() != null));
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(AccountMigrationActivity.class.getName(), next.getComponent().getClassName());

        AccountMigrationActivity migration = Robolectric.buildActivity(AccountMigrationActivity.class, next).setup().get();
        migration.findViewById(R.id.account_migration_activity_start_view).performClick();
        Intent start = shadowOf(application).getNextStartedService();
        Robolectric.buildService(AccountMigrationService.class, start).create().startCommand(0, 1);

        // The other device hears of this one's migration twincode, and the screen shows the
        // transfer under way.
        TwincodeIQ bind = accounts.invoked.poll(30, TimeUnit.SECONDS);
        assertEquals(otherDevice, bind.twincodeId);
        assertEquals("pair::invite", bind.action);
        assertNotNull(bind.attributes.get("twincodeOutboundId"));
        assertTrue(TwoAccounts.await(() -> "NEGOTIATE".contentEquals(migration.statusView.getText())));

        // Its cancel control asks first; confirming closes the screen.
        migration.findViewById(R.id.account_migration_activity_cancel_view).performClick();
        migration.confirmDialog.confirmView.performClick();
        assertTrue(TwoAccounts.await(migration::isFinishing));
    }

    @Test
    public void theOtherDeviceScansThisDevicesCode() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        String otherDevice = accounts.bobRequest(null, Collections.singletonMap("accountMigration", "2.1.2:1"), null);
        Application application = RuntimeEnvironment.getApplication();

        // The scanner shows this device's migration code; the other device reads it and invites it
        // with its own.
        AccountMigrationScannerActivity scanner = Robolectric.buildActivity(AccountMigrationScannerActivity.class).setup().get();
        TextView ownCode = scanner.findViewById(R.id.account_migration_scanner_activity_own_code_view);
        assertTrue(TwoAccounts.await(() -> ownCode.getText().length() > 0));
        String code = Uri.parse(ownCode.getText().toString()).getQueryParameter("skredcodeId");
        accounts.bobRequest(code, Collections.singletonMap("twincodeOutboundId", otherDevice), "pair::invite");

        // The migration screen takes over, for the other device's migration.
        assertTrue(TwoAccounts.await(() -> shadowOf(application).peekNextStartedActivity() != null));
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(AccountMigrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(otherDevice, next.getStringExtra("org.evroren.device.android.twinme.AccountMigrationId"));
    }
}
