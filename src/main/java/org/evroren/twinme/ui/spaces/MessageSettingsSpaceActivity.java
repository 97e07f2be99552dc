/*
 * Edits a space's message settings: copy text, copy files, ephemeral messages and the ephemeral
 * timeout. The intent supplies starting values, and a SpaceService loads the space by its SpaceId
 * extra, or is built without an id when that extra doesn't parse. Once onImageReady delivers a
 * space, the space's stored settings replace those values. Choosing a timeout in the hidden menu
 * stores it, hides the menu and overlay, and calls saveSettings. saveSettings writes into the
 * space's settings and calls updateSpace, or, with no space, returns the values to the caller and
 * finishes.
 */
package org.evroren.twinme.ui.spaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;

import unnamed.ClickDispatcher3;
import org.evroren.evroren.util.UuidUtils;
import unnamed.PlayerEventListener;
import unnamed.ServerConnection;
import unnamed.SpaceActionListener;
import unnamed.SpaceService;
import unnamed.SpaceSettingsAdapter;
import unnamed.SpaceTimeoutInfo;
import unnamed.Space;
import unnamed.Theme;
import unnamed.BitmapListenerBase;

public class MessageSettingsSpaceActivity extends BitmapListenerBase implements PlayerEventListener {
    /**
     * Fallback for the ExpireTimeout extra when the caller gives none.
     */
    public static final int DEFAULT_TIMEOUT_UNUSED = 0;

    public SpaceService spaceService;

    public SpaceSettingsAdapter adapter;
    public MenuSelectValueView timeoutView;

    /**
     * Stays null until onImageReady or onProfile delivers a space; saveSettings branches on it.
     */
    public Space space;
    /**
     * Working copy of the settings: filled from the intent, replaced from the space, written out
     * by saveSettings.
     */
    public boolean allowCopyText;
    public boolean allowCopyFile;
    public boolean allowEphemeral;
    public long expireTimeout;

    /**
     * Covers the screen behind the timeout menu; it is hidden together with the menu.
     */
    public View overlayView;

    //
    // Override PlayerEventListener methods
    //

    @Override
    public final void setMode(int mode) {

    }

    /**
     * A value chosen in the timeout menu is saved at once; there is no separate confirm step.
     */
    @Override
    public final void onEventReceived(SpaceTimeoutInfo spaceTimeoutInfo) {

        expireTimeout = spaceTimeoutInfo.currentValue;

        overlayView.setVisibility(View.INVISIBLE);
        timeoutView.setVisibility(View.INVISIBLE);

        resetStatusBar();
        // When no space is loaded, this call also finishes the activity with a result.
        saveSettings();
    }

    /**
     * The menu closed without a choice: views are hidden but expireTimeout is unchanged and
     * nothing is saved.
     */
    @Override
    public final void onFinished() {

        overlayView.setVisibility(View.INVISIBLE);
        timeoutView.setVisibility(View.INVISIBLE);
        resetStatusBar();
    }

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Defaults: copying allowed, ephemeral off, timeout 0; they last only until a space's
        // settings arrive.
        allowCopyText = intent.getBooleanExtra("org.evroren.device.android.twinme.AllowCopyText", true);
        allowCopyFile = intent.getBooleanExtra("org.evroren.device.android.twinme.AllowCopyFile", true);
        allowEphemeral = intent.getBooleanExtra("org.evroren.device.android.twinme.AllowEphemeral", false);
        expireTimeout = intent.getLongExtra("org.evroren.device.android.twinme.ExpireTimeout", DEFAULT_TIMEOUT_UNUSED);

        applyTheme(application);

        setContentView(R.layout.message_settings_space_activity);
        resetStatusBar();

        styleToolbar(R.id.message_settings_space_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);

        setTitle(getString(R.string.settings_view_chat_category_title));

        applyInsetsPadding(R.id.message_settings_space_activity_content_view, R.id.message_settings_space_activity_tool_bar, R.id.message_settings_space_activity_list_view, Theme.TOOLBAR_COLOR, false);

        findViewById(R.id.message_settings_space_activity_content_view).setBackgroundColor(Theme.BACKGROUND_COLOR);

        SpaceActionListener actionListener = new SpaceActionListener(this);
        SpaceActionListener changeValueListener = new SpaceActionListener(this);

        adapter = new SpaceSettingsAdapter(this, actionListener, changeValueListener);
        RecyclerView listView = findViewById(R.id.message_settings_space_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.BACKGROUND_COLOR);

        timeoutView = findViewById(R.id.message_settings_space_activity_menu_timeout_view);
        // The timeout menu starts hidden and receives this activity as observer, so its choices
        // come back through onEventReceived and onFinished.
        timeoutView.setVisibility(View.INVISIBLE);
        timeoutView.setObserver(this);
        timeoutView.setActivity(this);

        overlayView = findViewById(R.id.message_settings_space_activity_overlay_view);
        overlayView.setBackgroundColor(Theme.OVERLAY_COLOR);
        overlayView.setOnClickListener(new ClickDispatcher3(this, (byte) 9));

        UUID identifier = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.SpaceId"));

        // A missing or unparseable SpaceId gives a null identifier, which picks the constructor
        // without an id.
        if (identifier != null) {
            spaceService = new SpaceService(this, services, this, identifier);
        } else {
            spaceService = new SpaceService(this, services, this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Paired with the service created in onCreate.
        spaceService.reset();
    }

    @Override
    public final void onImageReady(Space space, Bitmap avatar) {

        this.space = space;
        adapter.settings = space;

        // This first call runs before the fields below are refreshed; the second call at the end
        // lists the values just read from the space.
        adapter.loadMessageSettings();

        if (this.space != null) {
            allowCopyText = this.space.getSpaceSettings().allowCopyText;
            allowCopyFile = this.space.getSpaceSettings().allowCopyFile;
            allowEphemeral = this.space.getSpaceSettings().getBoolean("AllowEphemeralMessage", false);
            // The timeout is stored as a string; a missing key gives "30", parsed to 30, and a
            // non-numeric string makes parseLong throw.
            expireTimeout = Long.parseLong(this.space.getSpaceSettings().getString("TimeoutEphemeralMessage", "30"));
        }
        adapter.loadMessageSettings();
    }

    /**
     * Rebinds the adapter only; the local setting fields keep their current values.
     */
    @Override
    public final void onProfile(Space space) {

        this.space = space;
        adapter.settings = space;

        adapter.loadMessageSettings();
    }

    //
    // onXXX Method
    //

    @Override
    public final void onSpaceNotFound() {

        finish();
    }

    //
    // Save Methods
    //

    public final void saveSettings() {

        if (this.space != null) {

            // The space's own settings object is changed in place and handed back to updateSpace
            // along with the space.
            ServerConnection connection = this.space.getSpaceSettings();
            connection.setName(this.space.getName());
            connection.allowCopyFile = allowCopyFile;
            connection.allowCopyText = allowCopyText;

            connection.putBoolean("AllowEphemeralMessage", allowEphemeral);
            // Written as a decimal string, the same form onImageReady parses, e.g. 30 becomes
            // "30".
            connection.putString("TimeoutEphemeralMessage", String.valueOf(expireTimeout));

            spaceService.updateSpace(this.space, connection);
        } else {
            // Without a space, the settings are returned to the caller.
            Intent resultIntent = new Intent();
            // The same extra keys that onCreate reads, so a caller can pass the result back in
            // unchanged.
            resultIntent.putExtra("org.evroren.device.android.twinme.AllowCopyText", allowCopyText);
            resultIntent.putExtra("org.evroren.device.android.twinme.AllowCopyFile", allowCopyFile);
            resultIntent.putExtra("org.evroren.device.android.twinme.AllowEphemeral", allowEphemeral);
            resultIntent.putExtra("org.evroren.device.android.twinme.ExpireTimeout", expireTimeout);

            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
