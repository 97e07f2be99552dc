/*
 * Checks EditIdentityActivity against a Contact made with a random id and inbound and outbound
 * twincodes, handed to onCreateContact, and opened by its id as an intent extra. One test reads
 * the identity name into the field and saves a trimmed new name. It then checks that the contact's
 * own name is untouched and that the screen finishes. The other test runs on a 150dp-high screen,
 * focuses the description field and expects the scroll view to scroll to that field's top.
 */
package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobi.skred.app.R;
import unnamed.Contact;
import unnamed.ContactRef;
import unnamed.TwincodeInbound;

/**
 * The identity screen opened from a contact's screen shows the name we give ourselves towards
 * the contact and saves a new one, leaving the contact's own name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EditIdentityActivityTest {

    @Test
    public void savesTheNewIdentityName() {
        Contact contact = new Contact(null, UUID.randomUUID(), 0, 0);
        // Name and identity name differ, so saving into the wrong one shows in the asserts.
        contact.name = "Bob";
        contact.identityName = "Me for Bob";
        contact.twincodeInbound = new TwincodeInbound(null, UUID.randomUUID(), 0, null);
        contact.twincodeOutbound = new ContactRef(null, UUID.randomUUID(), 0, 0, new ArrayList<>(), 0);
        TwinmeApplicationImpl.getInstance(RuntimeEnvironment.getApplication()).m().onCreateContact(1, contact);

        // The screen looks its contact up by the id string under this extra key.
        Intent intent = new Intent().putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        EditIdentityActivity activity = Robolectric.buildActivity(EditIdentityActivity.class, intent).setup().get();
        EditText nameView = activity.findViewById(R.id.edit_identity_activity_name_view);
        assertEquals("Me for Bob", nameView.getText().toString());

        // Leading and trailing spaces are typed, so reading back "At work" shows that the saved
        // name is trimmed.
        nameView.setText(" At work ");
        Finger.tap(activity.findViewById(R.id.edit_identity_activity_save_view));
        assertEquals("At work", contact.getIdentityName());
        assertEquals("Bob", contact.getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w480dp-h150dp")
    public void aFocusedFieldIsScrolledIntoSight() {
        Contact contact = new Contact(null, UUID.randomUUID(), 0, 0);
        contact.twincodeInbound = new TwincodeInbound(null, UUID.randomUUID(), 0, null);
        contact.twincodeOutbound = new ContactRef(null, UUID.randomUUID(), 0, 0, new ArrayList<>(), 0);
        TwinmeApplicationImpl.getInstance(RuntimeEnvironment.getApplication()).m().onCreateContact(1, contact);
        Intent intent = new Intent().putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        EditIdentityActivity activity = Robolectric.buildActivity(EditIdentityActivity.class, intent).setup().get();

        // A short screen, as when the keyboard is up: the description gets the focus and is scrolled to the top.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        EditText description = activity.findViewById(R.id.edit_identity_activity_description_view);
        description.requestFocus();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The scroll position equals the field's top offset when the field has been brought to the
        // top of the scroll view.
        assertEquals(description.getTop(), activity.scrollView.getScrollY());
    }
}
