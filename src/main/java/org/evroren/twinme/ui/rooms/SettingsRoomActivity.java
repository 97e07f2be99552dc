package org.evroren.twinme.ui.rooms;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Shows the settings of a room.
 */
public class SettingsRoomActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_room_activity);

        Toolbar toolbar = findViewById(R.id.settings_room_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.settings_room_activity_title);
    }
}
