/*
 * Tests ContactPickerActivity against Phonebook, an in-process ContentProvider registered under
 * the contacts authority so that the picker's query reads fixed rows. open registers the provider
 * and then builds the picker with a profile name and a random twincode id as extras. With
 * READ_CONTACTS granted, the search field filters the two contacts by name without regard to case.
 * Without the grant, the picker requests the permission. A denial leaves the list with no adapter
 * and shows a dialog, and that dialog's positive button finishes the screen.
 */
package org.evroren.twinme.ui.contactPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.evroren.twinme.ui.Finger;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import mobi.skred.app.R;
import org.evroren.twinme.ui.TwoAccounts;

/**
 * Without access to the address book, the contact picker says so and its button closes it; the
 * picker with access (reached from the first invitation) is in FirstInviteContactActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class ContactPickerActivityTest {

    /** The phonebook: three numbers of two contacts, as the phones query reads them. */
    public static class Phonebook extends ContentProvider {

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready; it holds no state that needs setting
            // up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns come in the order asked: contact id, name, number.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values are placed by position. Two rows share contact id 1, so Alice has two
            // numbers. The picker collapses them into one entry, because an empty search lists 2
            // entries from these 3 rows.
            cursor.addRow(new Object[]{1L, "Alice", "+111"});
            cursor.addRow(new Object[]{1L, "Alice", "+222"});
            cursor.addRow(new Object[]{2L, "Bob", "+333"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The tests use only query; the other operations return null or 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static ContactPickerActivity open() {
        // The provider is registered before the activity is built, so the contacts the picker
        // reads by the end of setup come from these rows.
        Robolectric.buildContentProvider(Phonebook.class).create(android.provider.ContactsContract.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactPickerActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ProfileName", "Alice");
        intent.putExtra("org.evroren.device.android.twinme.TwincodeId", UUID.randomUUID().toString());
        return Robolectric.buildActivity(ContactPickerActivity.class, intent).setup().get();
    }

    @Test
    public void searchKeepsTheContactsThatMatch() {
        // Granting before open lets the picker load the phonebook without asking, unlike the
        // denial test below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        ContactPickerActivity picker = open();
        assertEquals(picker.getString(R.string.application_back), TwoAccounts.words(picker, R.id.contact_picker_activity_back_label_view));
        ListView list = picker.findViewById(R.id.contact_picker_activity_list_view);
        EditText search = picker.findViewById(R.id.contact_picker_activity_search_field);
        // "BO" matches Bob but not Alice, so one entry remains; the match ignores case.
        search.setText("BO");
        assertEquals(1, list.getAdapter().getCount());
        // Its row names the contact above its number.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.phonebookcontact_row_name_view)).getText().toString());
        assertEquals("+333", ((TextView) row.findViewById(R.id.phonebookcontact_row_phone_view)).getText().toString());
        // Clearing the search brings back both contacts. Alice's two numbers count as one entry,
        // so 3 rows give 2.
        search.setText("");
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void deniedAccessIsToldAndClosesThePicker() {
        ContactPickerActivity picker = open();

        // The user refuses the access that the picker asks for.
        assertEquals(101, shadowOf(picker).getLastRequestedPermission().requestCode);
        // Without a grant, setup makes the picker request READ_CONTACTS with request code 101. The
        // denial is delivered by hand with that same code, as the system would deliver it.
        picker.onRequestPermissionsResult(101, new String[]{android.Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the main looper runs the work the result handler posted, so the dialog exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = picker.findViewById(R.id.contact_picker_activity_list_view);
        // No adapter shows that the picker loaded no contacts after the denial.
        assertNull(list.getAdapter());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(picker.getString(R.string.contact_picker_activity_address_book_access_denied_title),
                shadowOf(dialog).getTitle().toString());
        assertFalse(picker.isFinishing());
        // Only the dialog's positive button closes the picker. The idle after the tap runs the
        // work the click posts before isFinishing is checked.
        Finger.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
    }
}
