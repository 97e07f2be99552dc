package org.evroren.twinme.ui.spaces;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import mobi.skred.app.R;
import unnamed.SpaceTemplate;
import unnamed.TwinmeActivity;

/**
 * Offers templates to create a space from.
 */
public class TemplateSpaceActivity extends TwinmeActivity {

    public static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.template_space_activity);

        Toolbar toolbar = findViewById(R.id.template_space_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.template_space_activity_title);
    }

    /** The templates listed, in the order of their rows. */
    public final ArrayList<SpaceTemplate> templates = new ArrayList<>();
}
