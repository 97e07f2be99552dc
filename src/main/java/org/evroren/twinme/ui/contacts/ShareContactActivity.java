package org.evroren.twinme.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.evroren.evroren.util.UuidUtils;

import mobi.skred.app.R;
import unnamed.BadgeAwareAvatar;
import unnamed.Contact;
import unnamed.ContactListItem;
import unnamed.ShareContactAdapter;
import unnamed.ShareContactClickListener;
import unnamed.ShareContactService;
import unnamed.ShareableContact;
import unnamed.Theme;
import unnamed.TwinmeActivity;

/**
 * Shares a contact with other contacts: the contact named by its ContactId heads the list of the
 * others; the one chosen goes back to the caller as the ShareContactId.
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

        RecyclerView listView = findViewById(R.id.share_contact_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        findViewById(R.id.share_contact_activity_share_view).setOnClickListener(new ShareContactClickListener(this, (byte) 0));

        avatarService = new ShareContactService(this, twinmeContext, this);
        avatarService.getContacts(UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId")), (shared, contacts) -> {
            sharedContact = shared;
            ArrayList<ShareableContact> items = new ArrayList<>();
            for (Contact contact : contacts) {
                items.add(new ShareableContact(application, contact, avatarService.getImage(contact, 1)));
            }
            ShareContactAdapter adapter = new ShareContactAdapter(this, avatarService, Theme.avatarSize * 2, items);
            if (shared != null) {
                adapter.currentTwincodeId = shared.getTwincodeId();
                adapter.contactName = shared.getName();
                adapter.avatar = avatarService.getImage(shared, 1);
            }
            listView.setAdapter(adapter);
        });
    }

    @Override
    protected void onDestroy() {
        avatarService.dispose();

        super.onDestroy();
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
