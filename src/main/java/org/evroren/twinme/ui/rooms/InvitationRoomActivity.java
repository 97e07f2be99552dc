package org.evroren.twinme.ui.rooms;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Shares an invitation to a room.
 */
public class InvitationRoomActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invitation_room_activity);

        Toolbar toolbar = findViewById(R.id.invitation_room_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.invitation_room_activity_title);
    }
}
