package org.evroren.twinme.ui.settingsActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.CapabilitiesAdapter;
import unnamed.TwinmeActivity;

/**
 * Shows the state of the connection and the services.
 */
public class DiagnosticsActivity extends TwinmeActivity {

    public static final int ITEM_HEIGHT = 80;
    public static final int INITIAL_STATE = 0;
    public static int defaultFlags = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.diagnostics_activity);

        Toolbar toolbar = findViewById(R.id.diagnostics_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.diagnostics_activity_title);
    }

    /** The list of the diagnostics. */
    public CapabilitiesAdapter adapter;

    /**
     * Shows the diagnostics again, as they are now.
     */
    public void refreshDiagnostics() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
