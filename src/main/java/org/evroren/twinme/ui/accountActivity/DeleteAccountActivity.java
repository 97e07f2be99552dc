package org.evroren.twinme.ui.accountActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.BaseCallActivity;
import unnamed.ConfirmDialogClickListener;
import unnamed.DeleteAccountTask;

/**
 * Explains what deleting the account removes and asks to go on: the account is deleted once the
 * confirmation screen gives its consent, by the deletion's steps (DeleteAccountTask).
 */
public class DeleteAccountActivity extends BaseCallActivity {

    public static final int DESIGN_CONTENT_MARGIN = 40;
    // Screens of this kind created since the process started.
    public static int instanceCount;

    // The request code under which the confirmation screen answers.
    private static final int CONFIRM_REQUEST = 3;

    private DeleteAccountTask deleteAccountTask;
    private ConfirmDialogClickListener deleteClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.delete_account_activity);

        Toolbar toolbar = findViewById(R.id.delete_account_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.delete_account_activity_title);

        deleteClickListener = new ConfirmDialogClickListener(this, (byte) 2);
        findViewById(R.id.delete_account_activity_delete_view).setOnClickListener(deleteClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The button opens the confirmation once each time the screen is shown.
        deleteClickListener.handled = false;
    }

    @Override
    protected void onDestroy() {
        if (deleteAccountTask != null) {
            deleteAccountTask.dispose();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CONFIRM_REQUEST && resultCode == RESULT_OK) {
            // The task runs its steps once the context is connected, then shows the deleted-account screen.
            deleteAccountTask = new DeleteAccountTask(this, getTwinmeContext(), this);
            // Past the preparation, the task deletes the push token and the installation, then ends with its last step.
            deleteAccountTask.stepFlags |= 32;
        }
    }
}
