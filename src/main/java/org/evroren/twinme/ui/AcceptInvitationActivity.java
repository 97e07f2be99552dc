package org.evroren.twinme.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.Contact;
import unnamed.TwinmeActivity;
import unnamed.Invitation;
import unnamed.DescriptorId;

/**
 * Shows a received invitation and accepts or declines it.
 */
public class AcceptInvitationActivity extends TwinmeActivity {

    public static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accept_invitation_activity);

        Toolbar toolbar = findViewById(R.id.accept_invitation_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.accept_invitation_activity_title);
    }

    public Invitation invitation;

    /** Puts back the screen as it was before the alert. */
    public void restoreLayout() {
        resetStatusBar();
    }

    /** The invitation stays shown, waiting for the user's answer. */
    public void resumeInvitation() {
        setToolbarVisible(true);
    }

    // The descriptor of the invitation, and whether the recent contacts were loaded.
    public DescriptorId descriptorId;
    public boolean contactsLoaded;

    /** The invitation's contact is already known: its screen takes over. */
    public void showContact(Contact contact) {
        startActivityWithId(ShowContactActivity.class, "org.evroren.device.android.twinme.ContactId", contact.getId());
        finish();
    }

    /** The recent contacts are loaded and none is the inviter: the invitation is shown. */
    public void updateContacts() {
        hideProgressIndicator();
        resumeInvitation();
    }
}
