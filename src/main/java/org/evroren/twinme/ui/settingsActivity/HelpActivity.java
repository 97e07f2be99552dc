/*
 * Builds one HelpMenuItem per topic type and lists the topics through an ActivityHolder in its
 * help mode. The three public methods let a caller holding this activity show a topic's dialog
 * with its picture, check whether the dark theme applies, or open another screen.
 */
package org.evroren.twinme.ui.settingsActivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import helpers.InfoDialog;
import mobi.skred.app.R;
import unnamed.ActivityHolder;
import unnamed.HelpMenuItem;
import unnamed.Theme;
import unnamed.TwinmeActivity;

/**
 * Lists the help topics.
 */
public class HelpActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_activity);

        Toolbar toolbar = findViewById(R.id.help_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.help_activity_title);

        // The topics that open a page or explain themselves, by their type (IntEnums: ordinal + 1).
        ArrayList<HelpMenuItem> topics = new ArrayList<>();
        // Types 2 to 14 inclusive give 13 topics, listed in order of type.
        for (int type = 2; type <= 14; type++) {
            topics.add(new HelpMenuItem(this, type));
        }
        RecyclerView listView = findViewById(R.id.help_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new ActivityHolder(this, null, topics, ActivityHolder.MODE_HELP));
    }

    /**
     * Explains a topic in a dialog with its picture.
     */
    public void showOnboarding(int imageId, String title, String message) {

        InfoDialog dialog = new InfoDialog(this);
        dialog.setTitle(title);
        // The picture is decoded from the resource id on each call. The dialog's single OK button
        // only dismisses it.
        dialog.setup(message, BitmapFactory.decodeResource(getResources(), imageId), getString(R.string.application_ok), dialog::dismiss);
        dialog.show();
    }

    public boolean isDarkMode() {

        return Theme.isDarkMode(this, null);
    }

    public void openActivity(Class<?> cls) {

        // Starts the given screen with no extras.
        startActivity(new Intent(this, cls));
    }
}
