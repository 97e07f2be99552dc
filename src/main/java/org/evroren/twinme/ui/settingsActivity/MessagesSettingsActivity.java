package org.evroren.twinme.ui.settingsActivity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;
import unnamed.AbstractService;
import unnamed.AppSettings;
import unnamed.ColorHelper;
import unnamed.SettingItem;
import unnamed.SettingsAdapter;
import unnamed.TaggedDispatcher;
import unnamed.Theme;
import unnamed.TwinmeActivity;
import unnamed.TwinmeContext;
import unnamed.UserSettings;

/**
 * Screen of the user's messages settings: the ephemeral timeout, how messages are sent and how they are shown.
 */
public class MessagesSettingsActivity extends TwinmeActivity {

    // Kinds of the rows; the menu type is 1 for the send row, 3 for the display row, 0 for the timeout.
    public static final int KIND_TIMEOUT = MenuSelectValueView.TYPE_TIMEOUT;
    public static final int KIND_SEND = 9;
    public static final int KIND_DISPLAY = 12;

    public RecyclerView listView;
    public SettingsAdapter settingsAdapter;
    public UserSettings userSettings;
    public AbstractService settingsService;
    public int menuType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TwinmeContext twinmeContext = getTwinmeApplication().twinmeContext;
        userSettings = new UserSettings(twinmeContext.getDefaultSpaceSettings());
        settingsService = new AbstractService("MessagesSettingsService", this, twinmeContext, this);

        setContentView(R.layout.messages_settings_activity);
        setToolBar(R.id.messages_settings_activity_tool_bar);
        setBackEnabled(true);
        setHomeEnabled(true);

        setStatusBarColor(Theme.BACKGROUND_COLOR);
        setTitle(getString(R.string.settings_view_chat_category_title));
        setupContent(R.id.messages_settings_activity_layout, R.id.messages_settings_activity_tool_bar,
                R.id.messages_settings_activity_list_view, Theme.TOOLBAR_COLOR, false);

        ArrayList<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem(KIND_TIMEOUT, getString(R.string.settings_view_ephemeral_title)));
        items.add(new SettingItem(KIND_SEND, getString(R.string.settings_view_message_send_title), (byte) KIND_SEND));
        items.add(new SettingItem(KIND_DISPLAY, getString(R.string.settings_view_message_display_title), (byte) KIND_DISPLAY));
        settingsAdapter = new SettingsAdapter(this, items);

        listView = findViewById(R.id.messages_settings_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(settingsAdapter);
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.BACKGROUND_COLOR);

        progressBar = findViewById(R.id.messages_settings_activity_progress_bar);
    }

    /**
     * Opens the menu of the setting's values over the screen; its observer saves the chosen one.
     */
    public final void onSettingSelected(SettingItem item) {
        menuType = menuTypeOf(item);

        ViewGroup layout = findViewById(R.id.messages_settings_activity_layout);
        MenuSelectValueView menuSelectValueView = new MenuSelectValueView(this, null);
        menuSelectValueView.setActivity(this);
        menuSelectValueView.setObserver(new TaggedDispatcher(this, layout, menuSelectValueView, (byte) 0, false));
        layout.addView(menuSelectValueView);
        if (menuType == 0) {
            menuSelectValueView.openMenu(KIND_TIMEOUT, Integer.parseInt(userSettings.getString("TimeoutEphemeralMessage", "30")));
        } else {
            menuSelectValueView.openMenu(menuType, choiceOf(menuType).getValue());
        }
        menuSelectValueView.titleView.setText(String.valueOf(item.title));

        setBarColors(ColorHelper.compositeColors(Theme.OVERLAY_COLOR, Theme.TOOLBAR_COLOR), Theme.WHITE_COLOR);
    }

    /**
     * The menu type of a row, which onValueSelected reads.
     */
    public static int menuTypeOf(SettingItem item) {
        return item.kind == KIND_SEND ? 1 : item.kind == KIND_DISPLAY ? 3 : 0;
    }

    /**
     * The stored choice of the send menu (type 1) or the display menu (type 3).
     */
    public static AppSettings.Choice choiceOf(int menuType) {
        return menuType == 1 ? AppSettings.messageSendOption : AppSettings.messageDisplayOption;
    }

    /**
     * The menu is closed: the bars get the screen's colors back.
     */
    public final void restoreWindowColors() {
        setBarColors(Theme.BACKGROUND_COLOR, Theme.BACKGROUND_COLOR);
    }

    // Read by the helper classes of this screen so that this class is loaded before them.
    public static int instanceCount;
}
