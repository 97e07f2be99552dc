/*
 * Lets the user change the app's appearance, mainly its colour. Startup reads the current settings
 * from twinmeContext, builds the list and creates the SpaceHolder presenter last; onDestroy
 * disposes of it. A colour chosen on the ColorMenuView screen comes back through onActivityResult
 * into applyColor. applyColor stores the colour on the settings and may save it to Theme. It then
 * starts a background UpdateSettingsTask through the presenter's executor, whose callback stops
 * progress on the UI thread. Both onChanged and applyColor end by re-running updateView and
 * rebinding the list.
 */
package org.evroren.twinme.ui.settingsActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;
import unnamed.Theme;
import unnamed.BaseService;
import unnamed.CallbackAdapter;
import unnamed.ChangeListener;
import unnamed.ColorMenuView;
import unnamed.DelegateAdapter;
import unnamed.DispatchRunnable3;
import unnamed.ListAdapter2;
import unnamed.UpdateSettingsTask;
import unnamed.ServiceCallback;
import unnamed.TwinmeContext;
import unnamed.SettingItem;
import unnamed.SettingsService;
import unnamed.ServerConnection;
import unnamed.SpaceHolder;
import unnamed.TaskRunner;

/**
 * Appearance screen. The presenter reports ServerConnection changes through onChanged, and each change
 * restyles the whole screen.
 */
public class PersonalizationActivity extends TwinmeActivity implements ChangeListener {
    public static final int DEFAULT_VALUE = 0;

    public RecyclerView listView;
    public ListAdapter2 adapter;

    public SpaceHolder presenter;
    /**
     * The settings model: onChanged replaces it and applyColor writes its colour field.
     */
    public ServerConnection appearanceSettings;

    /**
     * ready becomes true only at the end of onCreate. focusReceived is set once, on the first
     * window focus after that.
     */
    public boolean ready = false;
    public boolean focusReceived = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting value, used until the presenter reports a model through onChanged.
        appearanceSettings = twinmeContext.getSpaceEditor();

        setNavigationBarColor(Theme.navigationBarColor);
        setContentView(R.layout.personalization_activity);
        resetStatusBar();
        setToolBar(R.id.personalization_activity_tool_bar);
        setBackEnabled(true);
        setHomeEnabled(true);

        setStatusBarColor(Theme.BACKGROUND_COLOR);
        setTitle(getString(R.string.application_appearance));
        setupContent(R.id.personalization_activity_layout, R.id.personalization_activity_tool_bar,
                R.id.personalization_activity_list_view, Theme.TOOLBAR_COLOR, false);

        DelegateAdapter onClickConsumer = new DelegateAdapter(this, (byte) 12);
        adapter = new ListAdapter2(this, onClickConsumer);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        listView = findViewById(R.id.personalization_activity_list_view);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.BACKGROUND_COLOR);

        progressBar = findViewById(R.id.personalization_activity_progress_bar);

        ready = true;

        // Created only after listView and adapter exist, because onChanged uses both.
        presenter = new SpaceHolder(this, this.twinmeContext, this);
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // The presenter is released after the superclass teardown runs.
        presenter.dispose();

    }

    @Override
    public final void onChanged(ServerConnection model) {

        this.appearanceSettings = model;

        // The theme is applied before updateView so the colours it reads are already current.
        Theme.applyAppearance(this, this.appContext);

        this.updateView();

        this.adapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The colour chosen on the custom colour screen is the theme's colour.
        if (requestCode == ColorMenuView.REQUEST_COLOR && resultCode == RESULT_OK && data != null) {
            // If the extra is missing, the null string makes applyColor use its default colour.
            applyColor(data.getStringExtra("org.evroren.device.android.twinme.Color"));
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        // Since focusReceived is never cleared, this branch runs at most once per activity
        // instance.
        if (hasFocus && this.ready && !this.focusReceived) {

            this.focusReceived = true;
        }

    }

    /**
     * Reapplies the bar colours, toolbar and content setup from the current Theme fields. It can
     * run again after Theme changes, not only at creation.
     */
    public final void updateView() {

        setNavigationBarColor(Theme.navigationBarColor);
        setStatusBarColor(Theme.BACKGROUND_COLOR);
        resetStatusBar();
        setToolBar(R.id.personalization_activity_tool_bar);
        setupContent(R.id.personalization_activity_layout, R.id.personalization_activity_tool_bar,
                R.id.personalization_activity_list_view, Theme.TOOLBAR_COLOR, false);

        listView.setBackgroundColor(Theme.BACKGROUND_COLOR);

    }

    public final void onItemChanged(SettingItem item) {
    }

    public final void onItemClicked(SettingItem item) {
    }

    public final void applyColor(String color) {

        if (color == null) {
            // A fixed hex colour is used when none was returned.
            color = "#FB1C5B";
        }

        this.appearanceSettings.color = color;

        // Saved to the theme when there is no services context, or when the
        // "DefaultAppearanceSettings" flag is true. The flag defaults to true, so an absent key
        // also saves.
        if (this.appContext.services.context == null
                || ((SettingsService) this.appContext.services.context).getSettings().getBoolean("DefaultAppearanceSettings", true)) {
            Theme.saveAppearance(color, this.appContext);
        }

        // Save the appearance settings in the background
        BaseService service = this.presenter;
        ServerConnection settings = this.appearanceSettings;
        // startOperation runs before the task is queued. The task's callback calls stopProgress on
        // the UI thread whatever error code it receives.
        service.startOperation();
        TwinmeContext serviceContext = service.serviceContext;
        UpdateSettingsTask task = new UpdateSettingsTask(serviceContext, settings, (errorCode, result) -> service.runOnUiThread(service::stopProgress));
        // The task runs on the service context's executor, wrapped with a byte code of 20.
        serviceContext.executor.execute(new DispatchRunnable3(task, (byte) 20));

        // The range covers every row. With 5 items, positions 0 through 4 are marked changed.
        this.adapter.notifyItemRangeChanged(0, this.adapter.items.size());

        this.updateView();

        // After updateView, every row is rebound so it picks up the new theme colours.
        this.adapter.notifyDataSetChanged();
    }
}
