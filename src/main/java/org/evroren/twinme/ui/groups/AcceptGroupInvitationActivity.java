package org.evroren.twinme.ui.groups;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Shows a group invitation and accepts or declines it.
 */
public class AcceptGroupInvitationActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accept_group_invitation_activity);

        Toolbar toolbar = findViewById(R.id.accept_group_invitation_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.accept_group_invitation_activity_title);
    }
}
