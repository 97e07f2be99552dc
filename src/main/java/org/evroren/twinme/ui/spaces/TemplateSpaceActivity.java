/*
 * Builds a list of space templates, one for each name in TEMPLATE_NAMES, and shows them in a
 * vertical list. The list is handed to an ActivityHolder adapter together with a DispatchAdapter
 * made for this activity.
 */
package org.evroren.twinme.ui.spaces;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;
import unnamed.ActivityHolder;
import unnamed.DispatchAdapter;
import unnamed.SpaceTemplate;
import unnamed.TwinmeActivity;

/**
 * Offers templates to create a space from.
 */
public class TemplateSpaceActivity extends TwinmeActivity {

    public static final int REQUEST_CODE = 1;

    /** The names of the templates, by the index of their category. */
    public static final int[] TEMPLATE_NAMES = {R.string.spaces_view_sample_friends, R.string.spaces_view_sample_family, R.string.spaces_view_sample_business};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.template_space_activity);

        Toolbar toolbar = findViewById(R.id.template_space_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.template_space_activity_title);

        for (int i = 0; i < TEMPLATE_NAMES.length; i++) {
            // Template numbers start at 1, not at the array index: index 0 (friends) becomes
            // template 1, and index 2 (business) becomes template 3.
            templates.add(new SpaceTemplate(i + 1, getString(TEMPLATE_NAMES[i])));
        }
        RecyclerView listView = findViewById(R.id.template_space_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        ActivityHolder adapter = new ActivityHolder(this, new DispatchAdapter(this, (byte) 0));
        // The adapter gets the same list object, so anything added to templates later is what it
        // reads.
        adapter.items = templates;
        listView.setAdapter(adapter);
    }

    /** The templates listed, in the order of their rows. */
    public final ArrayList<SpaceTemplate> templates = new ArrayList<>();
}
