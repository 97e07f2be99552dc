/*
 * Lists diagnostics through a CapabilitiesAdapter. Each time the screen comes to the front, it
 * reads the device's active network and hands what it finds to a SwitchCallback.
 * refreshDiagnostics redraws the list, and does nothing before onCreate has set the adapter.
 */
package org.evroren.twinme.ui.settingsActivity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;
import unnamed.CapabilitiesAdapter;
import unnamed.NetworkState;
import unnamed.SwitchCallback;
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

        adapter = new CapabilitiesAdapter(this);
        RecyclerView listView = findViewById(R.id.diagnostics_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    /**
     * The network that the device is on is reported to the connection's row.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        // A missing ConnectivityManager and no active network both give null, and null counts as
        // not connected.
        NetworkInfo network = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        boolean connected = network != null && network.isConnected();
        // Each flag needs a connected network of its own type. On a connected Wi-Fi network this
        // is NetworkState(false, true). With no network, or a network that is not connected, both
        // flags are false.
        NetworkState networkState = new NetworkState(connected && network.getType() == ConnectivityManager.TYPE_MOBILE, connected && network.getType() == ConnectivityManager.TYPE_WIFI);
        // This runs in onResume rather than onCreate, so a network change made while the screen
        // was hidden shows when the user comes back.
        new SwitchCallback(this, networkState, (byte) 0).onNetworkChanged(connected, false);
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
