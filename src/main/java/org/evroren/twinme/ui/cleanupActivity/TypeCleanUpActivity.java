package org.evroren.twinme.ui.cleanupActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.ActivityHolder;
import unnamed.ActivityLink;
import unnamed.CleanUpClickListener;
import unnamed.CleanUpController;
import unnamed.Contact;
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
        cleanUpService = controller;

        // The rows of the two types: on this device only, or on both sides of the conversations.
        ActivityHolder types = new ActivityHolder(this, null, null, (byte) 16);
        types.delegate = new ActivityLink(this);
        findViewById(R.id.type_clean_up_activity_local_view).setOnClickListener(new CleanUpClickListener(types, (byte) 0));
        findViewById(R.id.type_clean_up_activity_both_view).setOnClickListener(new CleanUpClickListener(types, (byte) 1));
    }

    /**
     * The type was chosen: the clean-up screen opens for it, on what this screen was opened for.
     */
    public void onTypeSelected(boolean localCleanUp) {
        Intent intent = new Intent(getIntent());
        intent.setClass(this, CleanUpActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.LocalCleanUp", localCleanUp);
        startActivity(intent);
    }

    /**
     * The contact or the group whose conversation is cleaned up.
     */
    public Contact contact;
    public ContactInfo group;

    public CleanUpController controller;
    public CleanUpController cleanUpService;
}
