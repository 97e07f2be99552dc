/*
 * Covers the app until the device credential is confirmed. A tap on the layout is routed through
 * ClickDispatcher3. onUnlockClick either unlocks at once or starts the system confirmation, and
 * onActivityResult unlocks only on RESULT_OK. unlock clears the application's screenLocked flag
 * and closes this screen.
 */
package org.evroren.twinme.ui.privacyActivity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.ClickDispatcher3;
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
        findViewById(R.id.lock_screen_activity_layout).setOnClickListener(new ClickDispatcher3(this, (byte) 1));
    }

    /**
     * This request code lets onActivityResult recognise the answer from the credential screen.
     */
    private static final int UNLOCK_REQUEST = 1;

    /**
     * Asks the device's credential; the screen closes once it is confirmed (at once when the
     * device has no lock).
     */
    public void onUnlockClick() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.lock_screen_activity_title), null);
        // A null intent means there is no secure lock to confirm.
        if (intent == null) {
            unlock();
        } else {
            startActivityForResult(intent, UNLOCK_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed confirmation leaves this screen up and the flag set, so the user
        // can tap again.
        if (requestCode == UNLOCK_REQUEST && resultCode == RESULT_OK) {
            unlock();
        }
    }

    private void unlock() {
        // Clearing this application-wide flag is what ends the lock; finishing only removes this
        // screen.
        getTwinmeApplication().screenLocked = false;
        finish();
    }
}
