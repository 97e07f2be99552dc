/*
 * Shows a list of call templates and lets the activity react to space events through a
 * CallReceiverService. onCreate builds the service first, then styles the screen, fills the
 * adapter's item list with one TemplateEntry per string in TEMPLATE_NAMES, and attaches that
 * adapter to a vertical RecyclerView. onEvent looks up the space of a profile through the same
 * service, and onDestroy releases the service before the base class tears down. The other observer
 * callbacks do nothing.
 */
package org.evroren.twinme.ui.externalCallActivity;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;
import unnamed.ActivityHolder;
import unnamed.BaseCallActivity;
import unnamed.BarcodeResult;
import unnamed.CallReceiver;
import unnamed.CallReceiverObserver;
import unnamed.CallReceiverService;
import unnamed.DispatchAdapter;
import unnamed.MultiTaskCallback;
import unnamed.Profile;
import unnamed.Space;
import unnamed.TemplateEntry;
import unnamed.Theme;

public class TemplateExternalCallActivity extends BaseCallActivity implements CallReceiverObserver {

    public static final int NO_REQUEST_CODE = 0;

    /** The names of the templates, by the index of the call type that each one gives a call. */
    public static final int[] TEMPLATE_NAMES = {R.string.premium_services_view_click_to_call_title, R.string.premium_services_view_group_call_title};

    /**
     * Built in onCreate around a DispatchAdapter; its items list holds the TemplateEntry rows.
     */
    public ActivityHolder adapter;
    /**
     * Created at the start of onCreate and released in onDestroy, so it lives as long as the
     * activity.
     */
    public CallReceiverService controller;

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        controller = new CallReceiverService(this, services, this);

        applyTheme(this.application);
        setContentView(R.layout.template_external_call_activity);
        resetStatusBar();
        styleToolbar(R.id.template_external_call_activity_tool_bar);

        setLoadingVisible(true);
        setupBackButton(true);
        setTitle(getString(R.string.template_space_view_template_title));
        applyInsetsPadding(R.id.template_external_call_activity_layout, R.id.template_external_call_activity_tool_bar, R.id.template_external_call_activity_list_view, Theme.backgroundColor, false);

        DispatchAdapter dispatchAdapter = new DispatchAdapter(this, (byte) 13);
        adapter = new ActivityHolder(this, dispatchAdapter);
        // Entries go straight into the adapter's backing list before the adapter is attached to
        // the RecyclerView, so no change notification is needed.
        List<TemplateEntry> templates = (List<TemplateEntry>) adapter.items;
        for (int i = 0; i < TEMPLATE_NAMES.length; i++) {
            // Entry ids start at 1, not 0: index 0 (click-to-call title) gets id 1 and index 1
            // (group call title) gets id 2.
            templates.add(new TemplateEntry(i + 1, getString(TEMPLATE_NAMES[i])));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = findViewById(R.id.template_external_call_activity_list_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(32);
        // A null item animator turns off the default add, remove and change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setBackgroundColor(Theme.LIST_BACKGROUND_COLOR);

        progressBar = findViewById(R.id.template_external_call_activity_progress_bar);
    }

    @Override
    public final void onDestroy() {

        // The service is released before super.onDestroy so it stops calling back into an activity
        // that is being torn down.
        controller.release();

        super.onDestroy();
    }

    //
    // Implement CallReceiverObserver interface
    //

    @Override
    public final void onEvent(Space space) {

        // A space without a profile is skipped, since findSpace needs the profile's id.
        Profile profile = space.getProfile();
        if (profile != null) {
            // The callback is given this activity and the original space, so the result can be
            // matched to the space that raised the event.
            controller.findSpace(profile.getId(), new MultiTaskCallback(this, space, (byte) 12));
        }
    }

    /**
     * This callback and the ones below are left empty, so the screen ignores these observer
     * events.
     */
    @Override
    public final void onCreateCallReceiver(CallReceiver callReceiver) {

    }

    @Override
    public final void onUpdateCallReceiver(CallReceiver callReceiver) {

    }

    @Override
    public final void onGetCallReceiver(CallReceiver callReceiver, Bitmap avatar) {

    }

    @Override
    public final void onUpdateAvatar(Bitmap avatar) {

    }

    @Override
    public final void onUpdateIdentityAvatar(Bitmap identityAvatar) {

    }

    @Override
    public final void onUpdateScheme(UUID schemeId) {

    }

    @Override
    public final void onError() {

    }

    @Override
    public final void onBarcodeResult(BarcodeResult cameraResult) {

    }
}
