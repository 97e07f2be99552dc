package org.evroren.twinme.ui.contacts;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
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
}
