package org.evroren.twinme.ui.cleanupActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.CleanUpController;
import unnamed.ContactInfo;
import unnamed.TwinmeActivity;

/**
 * Cleans up one type of content of conversations.
 */
public class TypeCleanUpActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.type_clean_up_activity);

        Toolbar toolbar = findViewById(R.id.type_clean_up_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.type_clean_up_activity_title);
        controller = new CleanUpController(this, getTwinmeContext());
    }

    /**
     * The group whose conversation is cleaned up, or null for a contact's conversation.
     */
    public ContactInfo group;

    public CleanUpController controller;
}
