package org.evroren.twinme.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import mobi.skred.app.R;

/**
 * Screen that a screen replaces itself with when the engine reports an error it cannot go on
 * after; it shows the error's name, passed as ErrorId.
 */
public class FatalErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fatal_error_activity);

        String errorId = getIntent().getStringExtra("org.evroren.device.android.twinme.ErrorId");
        TextView messageView = findViewById(R.id.fatal_error_activity_message_view);
        messageView.setText(getString(R.string.fatal_error_activity_message, errorId));
    }
}
