package org.evroren.twinme.ui.rooms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;

import mobi.skred.app.R;
import unnamed.Contact;
import unnamed.TwinmeActivity;

/**
 * Shares an invitation to a room: the room's name and its link, the one that the caller hands on
 * or else the link of the room's twincode.
 */
public class InvitationRoomActivity extends TwinmeActivity {

    public TextView nameView;
    public TextView linkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invitation_room_activity);

        Toolbar toolbar = findViewById(R.id.invitation_room_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.invitation_room_activity_title);

        nameView = findViewById(R.id.invitation_room_activity_name_view);
        nameView.setText(getIntent().getStringExtra("org.evroren.device.android.twinme.RoomName"));
        linkView = findViewById(R.id.invitation_room_activity_link_view);
        linkView.setText(getIntent().getStringExtra("org.evroren.device.android.twinme.InvitationLink"));
        findViewById(R.id.invitation_room_activity_share_view).setOnClickListener(view -> shareInvitation());

        UUID roomId = UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId"));
        if (roomId != null && linkView.getText().length() == 0) {
            twinmeContext.getContact(roomId, (errorCode, room) -> runOnUiThread(() -> showRoom((Contact) room)));
        }
    }

    /** The link of the room's twincode, when the caller gave none. */
    public void showRoom(Contact room) {

        if (room != null && room.getPeerTwincodeOutbound() != null) {
            linkView.setText(String.format(getString(R.string.capture_activity_qrcode_url), getString(R.string.invitation_link_host), room.getPeerTwincodeOutbound().twincodeId));
        }
    }

    /** Hands the room's name and link on to the application that the user picks. */
    public void shareInvitation() {

        if (linkView.getText().length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_contact_view_share_title), nameView.getText()));
        intent.putExtra(Intent.EXTRA_TEXT, linkView.getText().toString());
        startActivity(Intent.createChooser(intent, getString(R.string.share_view_title)));
    }
}
