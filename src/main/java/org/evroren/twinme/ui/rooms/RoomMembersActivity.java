package org.evroren.twinme.ui.rooms;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Lists the members of a room.
 */
public class RoomMembersActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.room_members_activity);

        Toolbar toolbar = findViewById(R.id.room_members_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.room_members_activity_title);
    }
}
