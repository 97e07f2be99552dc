package org.evroren.twinme.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.AbstractScrollActivity;

/**
 * Edits a profile's avatar, name and description.
 */
public class EditProfileActivity extends AbstractScrollActivity {

    public static final int DESIGN_VERSION = 1;
    public static int defaultMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_profile_activity);

        Toolbar toolbar = findViewById(R.id.edit_profile_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.edit_profile_activity_title);
        scrollView = findViewById(R.id.edit_profile_activity_scroll_view);
    }
}
