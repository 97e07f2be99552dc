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

import mobi.skred.app.R;
import unnamed.Contact;
import unnamed.ContactRef;
import unnamed.TwincodeInbound;

/**
 * The identity screen shows the name that we give ourselves towards a contact and saves a new one
 * as that identity's name, leaving the name that we gave the contact as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class EditContactIdentityActivityTest {

    @Test
    public void savesTheNewIdentityName() {
        Contact contact = new Contact(null, UUID.randomUUID(), 0, 0);
        contact.name = "Bob";
        contact.identityName = "Me for Bob";
        contact.twincodeInbound = new TwincodeInbound(null, UUID.randomUUID(), 0, null);
        contact.twincodeOutbound = new ContactRef(null, UUID.randomUUID(), 0, 0, new ArrayList<>(), 0);
        TwinmeApplicationImpl.getInstance(RuntimeEnvironment.getApplication()).m().onCreateContact(1, contact);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditContactIdentityActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        EditContactIdentityActivity activity = Robolectric.buildActivity(EditContactIdentityActivity.class, intent).setup().get();
        EditText nameView = activity.findViewById(R.id.edit_contact_identity_activity_name_view);
        assertEquals("Me for Bob", nameView.getText().toString());

        nameView.setText(" At work ");
        activity.findViewById(R.id.edit_contact_identity_activity_save_clickable_view).performClick();
        assertEquals("At work", contact.getIdentityName());
        assertEquals("Bob", contact.getName());
        assertTrue(activity.isFinishing());
    }
}
