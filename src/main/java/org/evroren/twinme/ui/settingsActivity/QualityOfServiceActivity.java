/*
 * A bottom-sheet screen with a toolbar, a back button and two tappable views, each handled by a
 * SettingsClickListener told apart by its byte tag; onPrimaryClick closes it.
 */
package org.evroren.twinme.ui.settingsActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.AbstractBottomSheetActivity;
import unnamed.SettingsClickListener;

/**
 * Explains the settings that keep calls and messages working.
 */
public class QualityOfServiceActivity extends AbstractBottomSheetActivity {

    public static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView so the base bottom-sheet activity is set up before the
        // layout is attached.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quality_of_service_activity);

        Toolbar toolbar = findViewById(R.id.quality_of_service_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.quality_of_service_activity_title);

        // Both views share one listener class; the byte tag, 1 or 0, tells which view was tapped.
        findViewById(R.id.quality_of_service_activity_settings_view).setOnClickListener(new SettingsClickListener(this, (byte) 1));
        findViewById(R.id.quality_of_service_activity_close_view).setOnClickListener(new SettingsClickListener(this, (byte) 0));
    }

    /** The explanation is read: the screen closes. */
    public void onPrimaryClick() {
        finish();
    }
}
