package org.evroren.twinme.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.BadgeAwareAvatar;
import unnamed.Contact;
import unnamed.ContactListItem;
import unnamed.ShareContactService;
import unnamed.TwinmeActivity;

/**
 * Shares a contact with other contacts.
 */
public class ShareContactActivity extends TwinmeActivity {

    public static int activityState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_contact_activity);

        Toolbar toolbar = findViewById(R.id.share_contact_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.share_contact_activity_title);
    }

    /** The contact that is shared. */
    public Contact sharedContact;
    /** The contact chosen to receive it. */
    public BadgeAwareAvatar selectedContact;
    /** The preview of the share: the chosen contact's avatar and the message to send. */
    public View shareView;
    public ImageView avatarView;
    public TextView messageView;
    public ShareContactService avatarService;
    /** The row of the list that the user chose last. */
    public ContactListItem selectedItem;
}
