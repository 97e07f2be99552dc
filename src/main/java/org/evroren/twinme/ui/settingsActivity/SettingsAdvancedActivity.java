/*
 * Shows the client log entries from the core log service in a vertical list and keeps that list
 * current while the screen is visible. onCreate builds the list from the logs present at that
 * moment. Each onResume reloads the logs into the same adapter, clears the service's has-logs flag
 * once the list comes back empty, and schedules a DispatchRunnable3 with code 2 on the main-thread
 * handler five seconds later. onPause drops everything queued on that handler, so the delayed task
 * only runs if the screen stays resumed that long.
 */
package org.evroren.twinme.ui.settingsActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;
import unnamed.BaseCallActivity;
import unnamed.DispatchRunnable3;
import unnamed.ListAdapter2;
import unnamed.SettingsService;
import unnamed.Theme;

public class SettingsAdvancedActivity extends BaseCallActivity {

    public ListAdapter2 adapter;
    public Handler handler = new Handler(Looper.getMainLooper());

    public static final int initialValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        settingsService = new SettingsService(this, twinmeContext, this);

        setContentView(R.layout.settings_advanced_activity);
        resetStatusBar();
        styleToolbar(R.id.settings_advanced_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);
        setTitle(getString(R.string.settings_advanced_view_title));

        setBackgroundColorValue(Theme.backgroundColor);
        applyInsetsPadding(R.id.settings_advanced_activity_layout, R.id.settings_advanced_activity_tool_bar, R.id.settings_advanced_activity_list_view, Theme.toolbarColor, false);

        // The adapter starts with the logs present at creation; onResume replaces its items, so
        // logs written while the screen was paused also appear.
        adapter = new ListAdapter2(this, services.core.logService.getClientLogs());

        // Creates a vertical Layout Manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        RecyclerView recyclerView = findViewById(R.id.settings_advanced_activity_list_view);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setBackgroundColor(Theme.backgroundColor);
    }

    //
    // Override Activity methods
    //

    @Override
    public final void onPause() {

        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onResume() {

        super.onResume();
        ArrayList clientLogs = services.core.logService.getClientLogs();
        adapter.items = clientLogs;
        adapter.refresh();
        // The flag is written only while it is still set, so resuming with an empty list and the
        // flag already off causes no write.
        if (clientLogs.isEmpty()) {
            if (services.core.logService.hasClientLogs) {
                services.core.logService.setHasClientLogs(false);
            }
        }
        // Pending callbacks are cleared before posting, so repeated resumes leave a single delayed
        // task queued rather than stacking several.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new DispatchRunnable3(this, (byte) 2), 5000);
    }

    /** The presenter through which the screen reaches the connection settings. */
    public SettingsService settingsService;
}
