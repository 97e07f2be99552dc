package org.evroren.twinme.ui.spaces;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Lists the spaces and switches between them.
 */
public class SpacesActivity extends TwinmeActivity {

    public static int STYLE_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spaces_activity);

        Toolbar toolbar = findViewById(R.id.spaces_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.spaces_activity_title);
    }
}
