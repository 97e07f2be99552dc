/*
 * Lists the settings of one space and applies its appearance when it is the application's current
 * space. A SpaceService loads the space by the SpaceId extra, or is built without an id when that
 * extra doesn't parse. onImageReady binds the space and reads three "Default...Settings" flags
 * from it. onProfile takes updates for the same space; when that space is current, it sets display
 * mode and style from the space's settings, or from the app-wide defaults when the space follows
 * the default appearance. Both paths end in refreshDisplayConfig, which reapplies the theme to
 * this screen.
 */
package org.evroren.twinme.ui.spaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

import mobi.skred.app.R;

import unnamed.BitmapListenerBase;
import unnamed.CallbackDispatcher2;
import unnamed.DelegateAdapter;
import org.evroren.evroren.util.UuidUtils;
import unnamed.ServerConnection;
import unnamed.Space;
import unnamed.SpaceService;
import unnamed.SpaceSettingsAdapter;
import unnamed.Theme;

public class SettingsSpaceActivity extends BitmapListenerBase {
    public static final int DEFAULT_UNUSED = 0;

    public SpaceService spaceService;

    public SpaceSettingsAdapter adapter;

    public Space space;

    /**
     * True until a loaded space's settings say otherwise; missing keys also give true.
     */
    public boolean defaultAppearance = true;
    public boolean defaultMessage = true;
    public boolean defaultNotification = true;

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        applyTheme(application);

        setContentView(R.layout.settings_space_activity);
        resetStatusBar();

        styleToolbar(R.id.settings_space_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);

        setBackgroundColorValue(Theme.BACKGROUND_COLOR);

        setTitle(getString(R.string.navigation_view_settings));

        applyInsetsPadding(R.id.settings_space_activity_content_view, R.id.settings_space_activity_tool_bar, R.id.settings_space_activity_list_view, Theme.TOOLBAR_COLOR, false);

        // Adapter callbacks reach this activity through both objects, selected by codes 17 and 29.
        DelegateAdapter delegate = new DelegateAdapter(this, (byte) 17);
        CallbackDispatcher2 callbackDispatcher = new CallbackDispatcher2(this, (byte) 29);

        adapter = new SpaceSettingsAdapter(this, delegate, callbackDispatcher);
        RecyclerView listView = findViewById(R.id.settings_space_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.BACKGROUND_COLOR);

        UUID identifier = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.SpaceId"));

        // A null identifier, from a missing or unparseable extra, picks the constructor without an
        // id.
        if (identifier != null) {
            spaceService = new SpaceService(this, services, this, identifier);
        } else {
            spaceService = new SpaceService(this, services, this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        spaceService.reset();
    }

    @Override
    public final void onImageReady(Space space, Bitmap avatar) {

        this.space = space;
        adapter.settings = this.space;
        adapter.notifyDataSetChanged();

        if (this.space != null) {
            defaultAppearance = this.space.getSpaceSettings().getBoolean("DefaultAppearanceSettings", true);
            defaultMessage = this.space.getSpaceSettings().getBoolean("DefaultMessageSettings", true);
            defaultNotification = this.space.getSpaceSettings().getBoolean("DefaultNotificationSettings", true);
        }

        refreshDisplayConfig();
    }

    @Override
    public final void onProfile(Space space) {

        // Requires onImageReady to have set this.space; only a profile with the same id replaces
        // it, so updates for other spaces leave it as it is.
        if (space.id.equals(this.space.id)) {
            this.space = space;
        }

        if (this.application.isCurrentSpace(this.space.id)) {
            ServerConnection serverConnection = this.space.getSpaceSettings();
            // A space that follows the default appearance takes display mode and style from the
            // services' default settings instead of its own.
            if (serverConnection.getBoolean("DefaultAppearanceSettings", true)) {
                serverConnection = services.getDefaultSpaceSettings();
            }

            // Stored as a string; a missing key gives "0", parsed to 0, and a non-numeric value
            // makes parseInt throw.
            this.application.setDisplayMode(Theme.getDisplayMode(Integer.parseInt(serverConnection.getString("DisplayMode", "0"))));
            Theme.updateStyle(serverConnection.style, this.application);
        }

        // Runs after the display mode and style change, so the refreshed Theme values are the new
        // ones.
        refreshDisplayConfig();

        adapter.notifyDataSetChanged();
    }

    //
    // onXXX Method
    //

    @Override
    public final void onSpaceNotFound() {

        finish();
    }

    //
    // Display Methods
    //

    @Override
    public final void refreshDisplayConfig() {

        // Only the current space may restyle this screen; with no space loaded nothing changes.
        if (space != null && application.isCurrentSpace(space.id)) {
            Theme.updateTheme(this, application);

            applyTheme(application);

            setBackgroundColorValue(Theme.BACKGROUND_COLOR);

            resetStatusBar();
            styleToolbar(R.id.settings_space_activity_tool_bar);
            // Insets are reapplied because the toolbar color passed in may have changed with the
            // theme.
            applyInsetsPadding(R.id.settings_space_activity_content_view, R.id.settings_space_activity_tool_bar, R.id.settings_space_activity_list_view, Theme.TOOLBAR_COLOR, false);
        }
    }
}
