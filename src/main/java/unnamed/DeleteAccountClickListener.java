/*
 * Handles clicks on the account deletion confirm screen, choosing the action by the kind byte
 * given at construction. Kind 1 drives a two-step confirmation through the activity's shared
 * fields. The first click sets confirmShown, dims the content, shows the warning and swaps the
 * message and button texts. A later click, only when deleteEnabled is set, marks deleteConfirmed
 * and closes the view. Kind 0 and every other kind just close the confirm view.
 */
package unnamed;

import android.view.View;

import mobi.skred.app.R;

import org.evroren.twinme.ui.accountActivity.ConfirmDeleteAccountActivity;

public final class DeleteAccountClickListener implements View.OnClickListener {
    public final byte kind;
    public final ConfirmDeleteAccountActivity activity;
    public DeleteAccountClickListener(ConfirmDeleteAccountActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ConfirmDeleteAccountActivity deleteAccountConfirmActivity = this.activity;
        switch (kind) {
            case 0: {
                int marker = ConfirmDeleteAccountActivity.INIT_MARKER;
                deleteAccountConfirmActivity.closeConfirmView();
                return;
            }
            case 1: {
                int marker = ConfirmDeleteAccountActivity.INIT_MARKER;
                // confirmShown stays true after the first click, so later clicks take the second
                // branch, and they do nothing while deleteEnabled is false.
                if (!deleteAccountConfirmActivity.confirmShown) {
                    // First click: ask for confirmation.
                    deleteAccountConfirmActivity.confirmShown = true;
                    deleteAccountConfirmActivity.contentView.setAlpha(0.5f);
                    deleteAccountConfirmActivity.warningView.setVisibility(View.VISIBLE);
                    deleteAccountConfirmActivity.messageView.setText(deleteAccountConfirmActivity.getString(R.string.deleted_account_view_confirm_message));
                    deleteAccountConfirmActivity.confirmTextView.setText(deleteAccountConfirmActivity.getString(R.string.application_confirm_deletion));
                } else if (deleteAccountConfirmActivity.deleteEnabled) {
                    deleteAccountConfirmActivity.deleteConfirmed = true;
                    deleteAccountConfirmActivity.closeConfirmView();
                }
                return;
            }
            default: {
                int marker = ConfirmDeleteAccountActivity.INIT_MARKER;
                deleteAccountConfirmActivity.closeConfirmView();
                return;
            }
        }
    }
}
