package org.evroren.twinme.ui.groups;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Shows the settings of a group.
 */
public class SettingsGroupActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_group_activity);

        Toolbar toolbar = findViewById(R.id.settings_group_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.settings_group_activity_title);
    }
}
