package org.evroren.twinme.ui.privacyActivity;

import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.AppSettings;
import unnamed.TwinmeActivity;

/**
 * Shows the privacy settings: the lock screen, which hides the screens once the application is
 * left until the user unlocks.
 */
public class PrivacyActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_activity);

        Toolbar toolbar = findViewById(R.id.privacy_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.privacy_activity_title);

        SwitchCompat lockScreenView = findViewById(R.id.privacy_activity_lock_screen_view);
        lockScreenView.setChecked(AppSettings.lockScreen.isEnabled());
        lockScreenView.setOnCheckedChangeListener((buttonView, isChecked) -> AppSettings.lockScreen.setEnabled(isChecked));
    }
}
