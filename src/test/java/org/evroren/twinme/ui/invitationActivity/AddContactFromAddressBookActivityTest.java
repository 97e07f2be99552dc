/*
 * Registers ContactPickerActivityTest.Phonebook as the contacts provider and grants READ_CONTACTS,
 * then opens the address-book screen with Alice's profile name and a random twincode id. It checks
 * the two listed names and that the toolbar's invite action stays off until a row is tapped. It
 * then checks that inviting starts an SMS intent to the selected number, with a body carrying the
 * name and the twincode id. Last, it checks that CaptureActivity opens AcceptInvitationActivity
 * for the link cut out of that body.
 */
package org.evroren.twinme.ui.invitationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.evroren.twinme.ui.Finger;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;
import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.captureActivity.CaptureActivity;
import org.evroren.twinme.ui.contactPickerActivity.ContactPickerActivityTest;

/**
 * With access to the address book, the screen lists its contacts by name; the invite action is on while a
 * contact is selected and sends the invitation by SMS to the selected contacts' numbers.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class AddContactFromAddressBookActivityTest {

    @Test
    public void invitesTheSelectedContactsBySms() {
        // The provider is created under the contacts authority, so the screen's address-book
        // queries reach it.
        Robolectric.buildContentProvider(ContactPickerActivityTest.Phonebook.class).create(ContactsContract.AUTHORITY);
        // Without this grant the screen would have no access to the address book to list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        UUID twincodeId = UUID.randomUUID();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContactFromAddressBookActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ProfileName", "Alice");
        // The profile name and twincode id go in as string extras, and the SMS body is later
        // checked against both.
        intent.putExtra("org.evroren.device.android.twinme.TwincodeId", twincodeId.toString());
        AddContactFromAddressBookActivity activity = Robolectric.buildActivity(AddContactFromAddressBookActivity.class, intent).setup().get();
        // Idling the main looper lets the contact list load and lay out before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Each row is titled with its contact's name.
        RecyclerView list = activity.findViewById(R.id.add_contact_from_adress_book_activity_item_list_view);
        // Two rows, Alice then Bob, is the order in which this provider's contacts are listed.
        assertEquals(2, list.getChildCount());
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.settings_activity_item_section_title_view)).getText().toString());
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.settings_activity_item_section_title_view)).getText().toString());
        MenuItem invite = ((Toolbar) activity.findViewById(R.id.add_contact_from_adress_book_activity_tool_bar)).getMenu().findItem(R.id.invite_action);
        assertFalse(invite.isEnabled());

        Finger.tap(list.getChildAt(1));
        // Selecting Bob's row turns the invite action on.
        assertTrue(invite.isEnabled());
        // The action is tapped through its action view, as the toolbar shows it.
        Finger.tap(invite.getActionView());

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the selected contact's number.
        assertEquals("smsto:+333", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Alice invites you: "));
        // The body begins with the profile name and ends with the skredcodeId query holding the
        // twincode id.
        assertTrue(sms.getStringExtra("sms_body").endsWith("?skredcodeId=" + twincodeId));
        // After sending, the invite action is off again.
        assertFalse(invite.isEnabled());

        // The scanner accepts its link: it opens the invitation.
        String body = sms.getStringExtra("sms_body");
        Intent capture = new Intent(activity, CaptureActivity.class).putExtra("org.evroren.device.android.twinme.TwincodeId", UUID.randomUUID().toString());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        scanner.onUriScanned(Uri.parse(body.substring(body.indexOf("https://"))));
        // Scanning the link starts AcceptInvitationActivity.
        assertEquals(AcceptInvitationActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }
}
