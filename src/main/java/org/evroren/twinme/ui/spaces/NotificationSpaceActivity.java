/*
 * Shows a space's notification settings in a list backed by MediaAdapter. The AllowNotification
 * extra gives the starting value, and a SpaceService loads the space by the SpaceId extra, or is
 * built without an id when that extra doesn't parse. When the space arrives, it is bound to the
 * adapter and its DisplayNotifications setting replaces the value. refreshDisplayConfig reapplies
 * the theme only when the loaded space is the application's current space.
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
import org.evroren.evroren.util.UuidUtils;
import unnamed.MediaAdapter;
import unnamed.Space;
import unnamed.SpaceService;
import unnamed.Theme;

public class NotificationSpaceActivity extends BitmapListenerBase {

    public SpaceService spaceService;

    public MediaAdapter adapter;

    public Space space;
    /**
     * Starts from the intent and is replaced by the space's stored value once the space loads.
     */
    public boolean allowNotification;

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        allowNotification = intent.getBooleanExtra("org.evroren.device.android.twinme.AllowNotification", true);

        applyTheme(application);

        setContentView(R.layout.notification_space_activity);
        resetStatusBar();

        styleToolbar(R.id.notification_space_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);

        applyInsetsPadding(R.id.notification_space_activity_content_view, R.id.notification_space_activity_tool_bar, R.id.notification_space_activity_list_view, Theme.TOOLBAR_COLOR, false);

        findViewById(R.id.notification_space_activity_content_view).setBackgroundColor(Theme.BACKGROUND_COLOR);

        setTitle(getString(R.string.navigation_view_settings));

        // Adapter callbacks reach this activity through the dispatcher, selected by code 6.
        CallbackDispatcher2 callbackDispatcher = new CallbackDispatcher2(this, (byte) 6);

        adapter = new MediaAdapter(this, callbackDispatcher);
        RecyclerView listView = findViewById(R.id.notification_space_activity_list_view);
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
        // The adapter reads the space directly, so it must be set before notifyDataSetChanged.
        adapter.space = this.space;
        adapter.notifyDataSetChanged();

        if (this.space != null) {
            // Missing key defaults to true, the same default as the intent extra.
            allowNotification = this.space.getSpaceSettings().getBoolean("DisplayNotifications", true);
        }

        refreshDisplayConfig();
    }

    /**
     * Unlike onImageReady, the space field is not replaced here; the list and theme are only
     * refreshed.
     */
    @Override
    public final void onProfile(Space space) {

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

        // Both a loaded space and its being the current space are required; settings of any other
        // space must not restyle the app.
        if (space != null && application.isCurrentSpace(space.id)) {
            // The Theme values are updated first, so the colors read in the next steps are the new
            // ones.
            Theme.updateTheme(this, application);

            applyTheme(application);

            setBackgroundColorValue(Theme.BACKGROUND_COLOR);

            resetStatusBar();
            styleToolbar(R.id.notification_space_activity_tool_bar);
        }
    }
}
