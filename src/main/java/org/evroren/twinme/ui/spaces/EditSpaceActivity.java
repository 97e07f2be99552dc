package org.evroren.twinme.ui.spaces;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.Theme;
import unnamed.AbstractScrollActivity;

/**
 * Edits a space's avatar, name and description.
 */
public class EditSpaceActivity extends AbstractScrollActivity {

    public static final int DESIGN_VERSION = 1;
    public static final int DESIGN_SIZE = 120;
    public static int avatarSize = (int) (DESIGN_SIZE * Theme.designRatio);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_space_activity);

        Toolbar toolbar = findViewById(R.id.edit_space_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.edit_space_activity_title);
        scrollView = findViewById(R.id.edit_space_activity_scroll_view);
    }
}
