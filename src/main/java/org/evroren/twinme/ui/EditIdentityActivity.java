package org.evroren.twinme.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.AbstractScrollActivity;

/**
 * Edits the identity (avatar, name and description) shown to a contact.
 */
public class EditIdentityActivity extends AbstractScrollActivity {

    public static int focusState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_identity_activity);

        Toolbar toolbar = findViewById(R.id.edit_identity_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.edit_identity_activity_title);
        scrollView = findViewById(R.id.edit_identity_activity_scroll_view);
    }
}
