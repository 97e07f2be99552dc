package org.evroren.twinme.ui.accountMigrationActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.DataChannel;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;
import org.evroren.twinme.services.AccountMigrationService;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.SplashScreenActivity;
import org.evroren.twinme.ui.TwoAccounts;

import mobi.skred.app.R;
import unnamed.BinaryOrText;
import unnamed.BinaryPacketIQ;
import unnamed.ExpandableTextMenu;
import unnamed.ImageData;
import unnamed.ImageUploadEvent;
import unnamed.KeyEvent2;
import unnamed.MetadataEvent;
import unnamed.MigrationService;
import unnamed.PacketHeader;
import unnamed.Profile;
import unnamed.ProfileFactory;
import unnamed.ProfileHolder;
import unnamed.ProtocolHelper;
import unnamed.ReceiptEvent;
import unnamed.RecordCodec2;
import unnamed.ScanType;
import unnamed.ResultCode;
import unnamed.TimestampedNotice;
import unnamed.TwinmeContext;
import unnamed.UuidNamedRecord;

/**
 * The account moves to another device: the scanner reads the other device's transfer code, the
 * migration screen starts the transfer and the other device is told of this one's migration.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class AccountMigrationTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void theScannedCodeStartsTheTransfer() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        String otherDevice = accounts.bobRequest(null, Collections.singletonMap("accountMigration", "2.1.2:1"), null);
        Application application = RuntimeEnvironment.getApplication();

        // Opened to scan, the screen shows the scanner and not this device's code; the restore
        // help opens over it and its button closes it.
        AccountMigrationScannerActivity scanner = Robolectric.buildActivity(AccountMigrationScannerActivity.class, scannerIntent(ScanType.SCAN)).setup().get();
        assertEquals(View.GONE, scanner.findViewById(R.id.account_migration_scanner_activity_own_code_view).getVisibility());
        ViewGroup layout = scanner.findViewById(R.id.account_migration_scanner_activity_layout);
        Finger.tap(scanner.findViewById(R.id.account_migration_scanner_activity_restore_view));
        ExpandableTextMenu help = (ExpandableTextMenu) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(scanner.getString(R.string.account_migration_scanner_view_restore_title), help.titleView.getText().toString());
        Finger.tap(help.confirmView);
        assertTrue(TwoAccounts.await(() -> help.getParent() == null));

        // A code that names no migration is refused; the other device's code is read.
        EditText codeView = scanner.findViewById(R.id.account_migration_scanner_activity_code_view);
        codeView.setText("https://invite.example/?skredcodeId=not-a-code");
        Finger.tap(scanner.findViewById(R.id.account_migration_scanner_activity_scan_view));
        assertEquals(scanner.getString(R.string.account_migration_scanner_view_invalid_code), ShadowToast.getTextOfLatestToast());
        codeView.setText("https://invite.example/?skredcodeId=" + otherDevice);
        Finger.tap(scanner.findViewById(R.id.account_migration_scanner_activity_scan_view));
        assertTrue(TwoAccounts.await(() -> shadowOf(application).peekNextStartedActivity() != null));
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(AccountMigrationActivity.class.getName(), next.getComponent().getClassName());

        AccountMigrationActivity migration = Robolectric.buildActivity(AccountMigrationActivity.class, next).setup().get();
        Finger.tap(migration.findViewById(R.id.account_migration_activity_start_view));
        Intent start = shadowOf(application).getNextStartedService();
        ServiceController<AccountMigrationService> service = Robolectric.buildService(AccountMigrationService.class, start).create().startCommand(0, 1);

        // The other device hears of this one's migration twincode, and the screen shows the
        // transfer under way.
        TwincodeIQ bind = accounts.invoked.poll(30, TimeUnit.SECONDS);
        assertEquals(otherDevice, bind.twincodeId);
        assertEquals("pair::invite", bind.action);
        assertNotNull(bind.attributes.get("twincodeOutboundId"));
        assertTrue(TwoAccounts.await(() -> "NEGOTIATE".contentEquals(migration.statusView.getText())));

        // The other device accepts the session that follows: the engine's migration runs on it,
        // for the other device's migration.
        DataChannel session = accounts.bobAcceptsNextSession();
        MigrationService engine = accounts.twinme.twinmeContext.evroren.accountService;
        assertTrue(TwoAccounts.await(() -> engine.migrationTask != null && engine.migrationTask.session != null));
        assertEquals(otherDevice, engine.migrationTask.profileId.toString());

        // Its cancel control asks first; confirming closes the screen.
        Finger.tap(migration.findViewById(R.id.account_migration_activity_cancel_view));
        assertEquals("Stop the transfer Continue", migration.confirmDialog.confirmTextView.getText() + " " + migration.confirmDialog.cancelTextView.getText());
        Finger.tap(migration.confirmDialog.confirmView);
        assertTrue(TwoAccounts.await(migration::isFinishing));
        assertNull(engine.migrationTask);

        // The migration service is stopped (the system then ends it): the screens are free and the
        // other device's session closes.
        assertEquals(AccountMigrationService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(AccountMigrationService.instance);
        assertTrue(TwoAccounts.await(() -> session.state() != DataChannel.State.OPEN));
    }

    @Test
    public void theOtherDeviceScansThisDevicesCode() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.makeContacts();
        String otherDevice = accounts.bobRequest(null, Collections.singletonMap("accountMigration", "2.1.2:1"), null);
        Application application = RuntimeEnvironment.getApplication();

        // Opened to show this device's migration code, the screen shows it and not the scanner;
        // the other device reads it and invites it with its own.
        AccountMigrationScannerActivity scanner = Robolectric.buildActivity(AccountMigrationScannerActivity.class, scannerIntent(ScanType.CODE)).setup().get();
        assertEquals(View.GONE, scanner.findViewById(R.id.account_migration_scanner_activity_code_view).getVisibility());
        assertEquals(View.GONE, scanner.findViewById(R.id.account_migration_scanner_activity_scan_view).getVisibility());
        TextView ownCode = scanner.findViewById(R.id.account_migration_scanner_activity_own_code_view);
        assertTrue(TwoAccounts.await(() -> ownCode.getText().length() > 0));
        String code = Uri.parse(ownCode.getText().toString()).getQueryParameter("skredcodeId");
        accounts.bobRequest(code, Collections.singletonMap("twincodeOutboundId", otherDevice), "pair::invite");

        // The migration screen takes over, for the other device's migration.
        assertTrue(TwoAccounts.await(() -> shadowOf(application).peekNextStartedActivity() != null));
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(AccountMigrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(otherDevice, next.getStringExtra("org.evroren.device.android.twinme.AccountMigrationId"));

        // Started here too, the migration takes the session that the other device opens to it.
        AccountMigrationActivity migration = Robolectric.buildActivity(AccountMigrationActivity.class, next).setup().get();
        Finger.tap(migration.findViewById(R.id.account_migration_activity_start_view));
        Robolectric.buildService(AccountMigrationService.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(TwoAccounts.await(() -> "NEGOTIATE".contentEquals(migration.statusView.getText())));
        accounts.bobPeers.openDataChannel(UUID.fromString(code), UUID.fromString(otherDevice), accounts::bobChannel);
        MigrationService engine = accounts.twinme.twinmeContext.evroren.accountService;
        assertTrue(TwoAccounts.await(() -> engine.migrationTask != null && engine.migrationTask.session != null && engine.migrationTask.session.equals(AccountMigrationService.instance.sessionId)));

        // This device's account has relations (its contact), so it goes to the other device: once it answers
        // the query it gets the files, the settings and the database, then the account's
        // configurations, and the screen follows to the end.
        DataChannel session = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertEquals(1, bobAnswers(session).size());
        List<Object> files = bobAnswers(session);
        assertTrue(files.stream().anyMatch(record -> record instanceof UuidNamedRecord && MigrationService.MIGRATION_FILES[0].equals(((UuidNamedRecord) record).name)));
        assertTrue(files.stream().anyMatch(record -> record instanceof MetadataEvent && ((MetadataEvent) record).attributes.containsKey(TwinmeContext.PROFILE_ID.id)));
        List<Object> account = bobAnswers(session);
        assertEquals("AccountServiceSecuredConfiguration", ((KeyEvent2) account.get(1)).content.toText());
        assertTrue(((KeyEvent2) account.get(1)).data.length > 0);
        assertTrue(TwoAccounts.await(() -> "TERMINATE".contentEquals(migration.statusView.getText())));
    }

    @Test
    public void theOtherDevicesAccountComesHere() throws Exception {
        // The other device's account: a database with its profile and its credentials; then this
        // device's own profile, with no relations.
        accounts.startWithProfile("Bob's phone");
        Application application = RuntimeEnvironment.getApplication();
        byte[] database = Files.readAllBytes(application.getDatabasePath("evroren-4.cipher").toPath());
        byte[] credentials = "bob\u0000secret".getBytes(StandardCharsets.UTF_8);
        String profileId = accounts.twinme.core.preferencesManager.openPreferences(TwinmeContext.PROFILE_ID.storeName).readValueAsString(TwinmeContext.PROFILE_ID, null);
        renameProfile("Alice");
        accounts.signInBob();
        String otherDevice = accounts.bobRequest(null, Collections.singletonMap("accountMigration", "2.1.2:1"), null);
        AccountMigrationScannerActivity scanner = Robolectric.buildActivity(AccountMigrationScannerActivity.class, scannerIntent(ScanType.SCAN)).setup().get();
        ((EditText) scanner.findViewById(R.id.account_migration_scanner_activity_code_view)).setText("https://invite.example/?skredcodeId=" + otherDevice);
        Finger.tap(scanner.findViewById(R.id.account_migration_scanner_activity_scan_view));
        assertTrue(TwoAccounts.await(() -> shadowOf(application).peekNextStartedActivity() != null));
        AccountMigrationActivity migration = Robolectric.buildActivity(AccountMigrationActivity.class, shadowOf(application).getNextStartedActivity()).setup().get();
        Finger.tap(migration.findViewById(R.id.account_migration_activity_start_view));
        Robolectric.buildService(AccountMigrationService.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        DataChannel session = accounts.bobAcceptsNextSession();
        MigrationService engine = accounts.twinme.twinmeContext.evroren.accountService;
        assertTrue(TwoAccounts.await(() -> engine.migrationTask != null && engine.migrationTask.channel != null));

        // This device's account has no relations, so the other device's comes here: its query is answered, and its
        // database, settings and account are staged where the swap takes them.
        bobSends(session, new TimestampedNotice(ProfileHolder.eventCodec, 1L, 0L));
        assertEquals(1L, ((BinaryPacketIQ) ProfileHolder.resultCodec.read(null, skipSchema(accounts.bobNextPacket()))).requestId);
        UUID fileId = UUID.randomUUID();
        bobSends(session, new UuidNamedRecord(ProfileHolder.contactCodec, 0L, MigrationService.MIGRATION_FILES[0], fileId, ResultCode.SUCCESS));
        bobSends(session, new ImageUploadEvent(ProfileHolder.avatarCodec, 0L, fileId, 1, database, 0L, database.length, 0L));
        bobSends(session, new MetadataEvent(ProfileHolder.settingsCodec, 0L, true, new HashMap<>(Collections.singletonMap(TwinmeContext.PROFILE_ID.id, profileId))));
        bobSends(session, new KeyEvent2(ProfileHolder.accountCodec, 0L, ProfileHolder.MIGRATION_ID, BinaryOrText.fromString("EvrorenSecuredConfiguration"), new byte[0], 0));
        bobSends(session, new KeyEvent2(ProfileHolder.accountCodec, 0L, ProfileHolder.MIGRATION_ID, BinaryOrText.fromString("AccountServiceSecuredConfiguration"), credentials, 0));
        bobSends(session, new TimestampedNotice(ProfileHolder.eventCodec, 2L, 0L));
        assertEquals(2L, ((BinaryPacketIQ) ProfileHolder.resultCodec.read(null, skipSchema(accounts.bobNextPacket()))).requestId);
        assertArrayEquals(database, Files.readAllBytes(application.getDatabasePath(MigrationService.MIGRATION_FILES[0]).toPath()));
        assertTrue(new File(application.getFilesDir(), "Migration/settings.iq").exists());
        assertArrayEquals(credentials, accounts.twinme.core.preferencesManager.readSecuredValue("MigrationAccountServiceSecuredConfiguration").value);
        assertTrue(TwoAccounts.await(() -> "WAIT_ACCOUNT".contentEquals(migration.statusView.getText())));

        // Its last notice: the account is swapped in, and the application starts again on it: the
        // engine reads the other device's profile.
        bobSends(session, new TimestampedNotice(ProfileHolder.eventCodec, 3L, 0L));
        assertEquals(3L, ((BinaryPacketIQ) ProfileHolder.resultCodec.read(null, skipSchema(accounts.bobNextPacket()))).requestId);
        assertTrue(TwoAccounts.await(() -> "TERMINATED".contentEquals(migration.statusView.getText())));
        assertArrayEquals(credentials, accounts.twinme.core.preferencesManager.readSecuredValue("AccountServiceSecuredConfiguration").value);
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        accounts.engine.shutdown();
        EvrorenImpl restarted = accounts.engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.repositoryService.listObjects(ProfileFactory.DESCRIPTOR.uuid).stream()
                .anyMatch(profile -> "Bob's phone".equals(((Profile) profile).name))));
        assertTrue(TwoAccounts.await(() -> restarted.getAuthService().getStatus().startsWith("signed in as bob@")));
    }

    /** The scanner's Intent in the mode that the screens that open it put. */
    private static Intent scannerIntent(ScanType mode) {
        return new Intent(RuntimeEnvironment.getApplication(), AccountMigrationScannerActivity.class).putExtra("org.evroren.device.android.twinme.MigrationScannerMode", mode);
    }

    private void renameProfile(String name) {
        boolean[] done = new boolean[1];
        accounts.twinme.twinmeContext.getDefaultProfile((errorCode, profile) ->
                accounts.twinme.twinmeContext.updateProfile((ImageData) profile, name, null, null, null, (updateError, updated) -> done[0] = true));
        assertTrue(TwoAccounts.await(() -> done[0]));
    }

    /** The other device reads the migration's records up to a notice, which it answers; gives them. */
    private List<Object> bobAnswers(DataChannel session) throws Exception {
        List<Object> records = new ArrayList<>();
        while (records.isEmpty() || !(records.get(records.size() - 1) instanceof TimestampedNotice)) {
            ProtocolHelper reader = accounts.bobNextPacket();
            UUID schemaId = reader.readUUID();
            reader.readVarInt();
            for (RecordCodec2 codec : new RecordCodec2[]{ProfileHolder.eventCodec, ProfileHolder.contactCodec, ProfileHolder.avatarCodec, ProfileHolder.settingsCodec, ProfileHolder.accountCodec}) {
                if (codec.schemaId.equals(schemaId)) {
                    records.add(codec.read(null, reader));
                }
            }
        }
        bobSends(session, new ReceiptEvent(ProfileHolder.resultCodec, (BinaryPacketIQ) records.get(records.size() - 1), 0L));
        return records;
    }

    private static ProtocolHelper skipSchema(ProtocolHelper reader) {
        reader.readUUID();
        reader.readVarInt();
        return reader;
    }

    /** The other device sends a record of the migration on its session, after the binary mark. */
    private static void bobSends(DataChannel session, BinaryPacketIQ record) throws Exception {
        byte[] data = record.serialize(null);
        session.send(new DataChannel.Buffer(ByteBuffer.allocate(data.length + 1).put(PacketHeader.BINARY).put(data).flip(), true));
    }
}
