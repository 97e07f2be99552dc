package org.evroren.twinme.ui.exportActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Exports the content of conversations.
 */
public class ExportActivity extends TwinmeActivity {

    public static int exportFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.export_activity);

        Toolbar toolbar = findViewById(R.id.export_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.export_activity_title);
    }
}
