package org.evroren.twinme.ui.accountActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import models.Subject;
import org.evroren.twinme.ui.DeletedAccountActivity;
import unnamed.AccountService;
import unnamed.BaseCallActivity;
import unnamed.ConfirmDialogClickListener;

/**
 * Explains what deleting the account removes and asks to go on: the account is deleted once the
 * confirmation screen gives its consent.
 */
public class DeleteAccountActivity extends BaseCallActivity implements AccountService.Observer {

    public static final int DESIGN_CONTENT_MARGIN = 40;
    // Screens of this kind created since the process started.
    public static int instanceCount;

    // The request code under which the confirmation screen answers.
    private static final int CONFIRM_REQUEST = 3;

    private AccountService accountService;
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

        accountService = new AccountService(this, getTwinmeContext(), this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The button opens the confirmation once each time the screen is shown.
        deleteClickListener.handled = false;
    }

    @Override
    protected void onDestroy() {
        accountService.dispose();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CONFIRM_REQUEST && resultCode == RESULT_OK) {
            accountService.deleteAccount();
            getTwinmeApplication().stop();
        }
    }

    @Override
    public void onAccountReady() {
    }

    @Override
    public void onAccountDeleted() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, DeletedAccountActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAvatarLoaded(Subject twincodeOutbound, Bitmap avatar) {
    }
}
