package org.evroren.twinme.ui.privacyActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Shows the privacy settings.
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
    }
}
