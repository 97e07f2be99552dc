package org.evroren.twinme.ui.accountActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.BaseCallActivity;

/**
 * Explains what deleting the account removes and asks to go on.
 */
public class DeleteAccountActivity extends BaseCallActivity {

    public static final int DESIGN_CONTENT_MARGIN = 40;
    // Screens of this kind created since the process started.
    public static int instanceCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.delete_account_activity);

        Toolbar toolbar = findViewById(R.id.delete_account_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.delete_account_activity_title);
    }
}
