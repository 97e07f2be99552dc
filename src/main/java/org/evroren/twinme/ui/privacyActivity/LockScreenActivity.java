package org.evroren.twinme.ui.privacyActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Covers the application while the screen lock is on.
 */
public class LockScreenActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lock_screen_activity);

        Toolbar toolbar = findViewById(R.id.lock_screen_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.lock_screen_activity_title);
    }
}
