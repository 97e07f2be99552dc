/*
 * Handles a confirm click for several screens, with the byte kind choosing which type the stored
 * view is cast to and what happens. Kinds 0, 3, 4, 5 and any value above 6 open a delete or leave
 * confirmation panel over the host's root layout. They give that panel an observer built from the
 * same panel and layout. Kind 1 ends the current call, kind 2 opens the account-deletion
 * confirmation screen and kind 6 sends feedback. The handled flag lets a listener act at most once
 * while it stays set, so repeated taps cannot stack panels or send twice.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import mobi.skred.app.R;

import org.evroren.twinme.ui.EditContactActivity;
import org.evroren.twinme.ui.FeedbackActivity;
import org.evroren.twinme.ui.accountActivity.DeleteAccountActivity;
import org.evroren.twinme.ui.accountActivity.ConfirmDeleteAccountActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.callActivity.CallMenuView;
import org.evroren.twinme.ui.externalCallActivity.EditExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.TransferCallActivity;
import org.evroren.twinme.ui.groups.EditGroupActivity;
import org.evroren.twinme.ui.rooms.AdminRoomActivity;

public final class ConfirmDialogClickListener implements View.OnClickListener {
    /**
     * One-shot guard: every branch sets it before any work and returns at once when it is already
     * set. It stays set even when a branch then finds its data missing and shows nothing, so that
     * listener is spent.
     */
    public boolean handled;
    /**
     * Selects the branch of onClick: values 0 to 6 each have their own branch, and any other value
     * falls to the transfer-call branch.
     */
    public final byte kind;
    /**
     * The host that each branch casts to its own activity or view type; a kind paired with the
     * wrong host fails with ClassCastException on click.
     */
    public final KeyEvent.Callback view;

    /**
     * Starts with handled already set, so every branch of onClick returns without acting unless
     * handled is cleared from outside.
     */
    public ConfirmDialogClickListener(BaseCallActivity activity, byte kind) {
        this.kind = kind;
        this.view = activity;
        this.handled = true;
    }

    /**
     * Starts armed: the first click runs the branch for kind.
     */
    public ConfirmDialogClickListener(KeyEvent.Callback callback, byte kind) {
        this.kind = kind;
        this.view = callback;
        this.handled = false;
    }

    public final void onClick(View v) {
        switch (kind) {
            case 0:
                if (!this.handled) {
                    this.handled = true;
                    AdminRoomActivity adminRoomActivity = (AdminRoomActivity) this.view;
                    ViewGroup layout = adminRoomActivity.findViewById(R.id.admin_room_activity_layout);
                    PanelLayout confirmDialogView = new DeleteConfirmView(adminRoomActivity, (byte) 1);
                    confirmDialogView.setTitle(adminRoomActivity.name);
                    confirmDialogView.setConfirmTitle(adminRoomActivity.getString(R.string.application_confirm));
                    Bitmap avatar = adminRoomActivity.avatar;
                    // The avatar counts as default when there is none or when it equals the
                    // application's default avatar.
                    boolean isDefaultAvatar = avatar == null || avatar.equals(adminRoomActivity.application.getDefaultAvatar());
                    confirmDialogView.avatar = avatar;
                    confirmDialogView.isDefaultAvatar = isDefaultAvatar;
                    confirmDialogView.setMessage(adminRoomActivity.getString(R.string.application_delete_message));
                    // The observer is built from the panel and its layout before the panel is
                    // added and shown, so it is in place before the user can answer.
                    confirmDialogView.setObserver((ConfirmObserver) new MultiHandler(adminRoomActivity, confirmDialogView, layout, (byte) 12));
                    layout.addView(confirmDialogView);
                    confirmDialogView.show();
                    // Dims the bars to match the panel: the overlay colour composited over the
                    // background colour, and the navigation overlay colour.
                    adminRoomActivity.setBarColors(ColorHelper.compositeColors(Theme.OVERLAY_COLOR, Theme.BACKGROUND_COLOR), Theme.NAVIGATION_OVERLAY_COLOR);
                    return;
                }
                return;
            case 1:
                if (!this.handled) {
                    this.handled = true;
                    CallMenuView callMenuView = (CallMenuView) this.view;
                    int index = CallMenuView.DESIGN_ITEM_HEIGHT;
                    // The CallActivity is reached through the menu's listener, which must be a
                    // CallActivityActions.
                    CallActivity callActivity = ((CallActivityActions) callMenuView.callMenuListener).activity;
                    int margin = CallActivity.DESIGN_BUTTON_MARGIN;
                    // Picks the result code. Not accepted and not connected, or no state at all,
                    // gives CANCEL. Not accepted but connected gives SUCCESS, and accepted gives
                    // SUCCESS without looking at the connection.
                    if (!CallState.isAccepted(callActivity.callState)) {
                        CallState callState = callActivity.callState;
                        if (callState == null || !CallState.isConnected(callState)) {
                            callActivity.terminateCall(ResultCode.CANCEL, true);
                            return;
                        }
                    }
                    callActivity.terminateCall(ResultCode.SUCCESS, true);
                    return;
                }
                return;
            case 2:
                if (!this.handled) {
                    this.handled = true;
                    DeleteAccountActivity deleteAccountActivity = (DeleteAccountActivity) this.view;
                    int i = DeleteAccountActivity.DESIGN_CONTENT_MARGIN;

                    Intent intent = new Intent();
                    intent.setClass(deleteAccountActivity, ConfirmDeleteAccountActivity.class);

                    // The result comes back to deleteAccountActivity's onActivityResult with
                    // request code 3; passing 0, 0 to overridePendingTransition drops the enter
                    // and exit animations.
                    deleteAccountActivity.startActivityForResult(intent, 3);
                    deleteAccountActivity.overridePendingTransition(0, 0);
                    return;
                }
                return;
            case 3:
                if (!this.handled) {
                    this.handled = true;
                    EditContactActivity editContactActivity = (EditContactActivity) this.view;
                    // Shows nothing unless both contactLoadTask and contact are set; the click is
                    // still consumed, since handled was set above.
                    if (editContactActivity.contactLoadTask != null && editContactActivity.contact != null) {
                        ViewGroup layout = editContactActivity.findViewById(R.id.edit_contact_activity_layout);
                        PanelLayout confirmDialogView = new DeleteConfirmView(editContactActivity, (byte) 1);
                        confirmDialogView.avatar = editContactActivity.avatar;
                        confirmDialogView.isDefaultAvatar = false;
                        confirmDialogView.setTitle(editContactActivity.contact.getName());
                        // The message is two strings separated by a blank line; the avatar is
                        // always flagged as non-default here, unlike kinds 0 and 5, which compute
                        // it.
                        confirmDialogView.setMessage(editContactActivity.getString(R.string.edit_contact_view_message) + "\n\n" + editContactActivity.getString(R.string.edit_contact_view_confirm_message));
                        confirmDialogView.setObserver(new ServiceResult(editContactActivity, confirmDialogView, layout, (byte) 24));
                        layout.addView(confirmDialogView);
                        confirmDialogView.show();
                        editContactActivity.setNavigationBar(Theme.NAVIGATION_OVERLAY_COLOR);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (!this.handled) {
                    this.handled = true;
                    EditExternalCallActivity editExternalCallActivity = (EditExternalCallActivity) this.view;
                    // Needs both the call receiver manager and the external call; otherwise the
                    // click is spent with no panel.
                    if (editExternalCallActivity.callReceiverManager != null && editExternalCallActivity.externalCall != null) {
                        ViewGroup layout = editExternalCallActivity.findViewById(R.id.edit_external_call_activity_layout);
                        PanelLayout confirmDialogView = new DeleteConfirmView(editExternalCallActivity, (byte) 1);
                        confirmDialogView.avatar = editExternalCallActivity.avatarBitmap;
                        confirmDialogView.isDefaultAvatar = false;
                        // Transfer calls get the transfer-call wording and other external calls
                        // get the edit wording, each as a message and a confirmation separated by
                        // a blank line.
                        confirmDialogView.setMessage(editExternalCallActivity.externalCall.isTransferCall() ? editExternalCallActivity.getString(R.string.transfert_call_view_delete_message) + "\n\n" + editExternalCallActivity.getString(R.string.transfert_call_view_delete_confirm_message) : editExternalCallActivity.getString(R.string.edit_external_call_view_delete_message) + "\n\n" + editExternalCallActivity.getString(R.string.edit_external_call_view_delete_confirm_message));
                        confirmDialogView.setObserver(new ServiceResult(editExternalCallActivity, confirmDialogView, layout, (byte) 25));
                        layout.addView(confirmDialogView);
                        confirmDialogView.show();
                        editExternalCallActivity.setNavigationBar(Theme.NAVIGATION_OVERLAY_COLOR);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                if (!this.handled) {
                    this.handled = true;
                    EditGroupActivity editGroupActivity = (EditGroupActivity) this.view;
                    int i = EditGroupActivity.avatarSize;
                    if (editGroupActivity.currentGroup != null) {
                        // Hides the keyboard first so it does not stay open over the panel.
                        editGroupActivity.hideKeyboard();
                        ViewGroup layout = editGroupActivity.findViewById(R.id.edit_group_activity_layout);
                        PanelLayout confirmDialogView = new DeleteConfirmView(editGroupActivity, (byte) 1);
                        confirmDialogView.setConfirmTitle(editGroupActivity.getString(R.string.application_confirm));
                        Bitmap defaultAvatar = editGroupActivity.defaultAvatar;

                        // Same default-avatar rule as kind 0, applied to the activity's
                        // defaultAvatar field.
                        boolean isDefaultAvatar = defaultAvatar == null || defaultAvatar.equals(editGroupActivity.application.getDefaultAvatar());

                        confirmDialogView.avatar = defaultAvatar;
                        confirmDialogView.isDefaultAvatar = isDefaultAvatar;

                        String message = editGroupActivity.getString(R.string.show_group_view_leave_message) + "\n\n" + editGroupActivity.getString(R.string.show_group_view_leave_confirm_message);
                        // Group owners get the remove wording instead of the leave wording.
                        if (editGroupActivity.currentGroup.isOwner()) {
                            message = editGroupActivity.getString(R.string.show_group_view_remove_message) + "\n\n" + editGroupActivity.getString(R.string.show_group_view_remove_confirm_message);
                        }

                        confirmDialogView.setMessage(message);
                        confirmDialogView.setObserver(new ServiceResult(editGroupActivity, confirmDialogView, layout, (byte) 27));
                        layout.addView(confirmDialogView);
                        confirmDialogView.show();
                        editGroupActivity.setNavigationBar(Theme.NAVIGATION_OVERLAY_COLOR);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                if (!this.handled) {
                    this.handled = true;
                    FeedbackActivity feedbackActivity = (FeedbackActivity) this.view;
                    int i = FeedbackActivity.DESIGN_TEXT_MARGIN;
                    // The soft keyboard is hidden for all three input fields; if no
                    // InputMethodManager is returned this step is skipped and the rest still runs.
                    InputMethodManager inputMethodManager = (InputMethodManager) feedbackActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(feedbackActivity.subjectView.getWindowToken(), 0);
                        inputMethodManager.hideSoftInputFromWindow(feedbackActivity.applicationView.getWindowToken(), 0);
                        inputMethodManager.hideSoftInputFromWindow(feedbackActivity.feedbackView.getWindowToken(), 0);
                    }
                    String subject = feedbackActivity.subjectView.getText().toString();
                    String application = feedbackActivity.applicationView.getText().toString();
                    String feedback = feedbackActivity.feedbackView.getText().toString();
                    // Nothing is sent when the feedback is empty and the application field still
                    // holds its default: the screen just closes, whatever the subject says. Typing
                    // any feedback text, or changing the application field, sends the report.
                    if (feedback.isEmpty() && application.equals(feedbackActivity.defaultApplication)) {
                        feedbackActivity.finish();
                        return;
                    }
                    feedbackActivity.showProgressIndicator();

                    FeedbackReportTask feedbackReportTask = new FeedbackReportTask(
                            feedbackActivity.twinmeContext,
                            subject,
                            application,
                            feedback,
                            feedbackActivity.sendLogsCheckBox.isChecked()
                    );

                    // The activity is attached before enqueue, so it is set before the task can
                    // run.
                    feedbackReportTask.activity = feedbackActivity;
                    feedbackReportTask.enqueue();
                    return;
                }
                return;
            // Any kind outside 0 to 6 lands here and casts view to TransferCallActivity.
            default:
                if (!this.handled) {
                    this.handled = true;
                    TransferCallActivity transferCallActivity = (TransferCallActivity) this.view;
                    int i = TransferCallActivity.NO_RESULT_CODE;
                    if (transferCallActivity.callReceiverManager != null && transferCallActivity.externalCall != null) {
                        ViewGroup layout = transferCallActivity.findViewById(R.id.invitation_external_call_activity_layout);
                        PanelLayout confirmDialogView = new DeleteConfirmView(transferCallActivity, (byte) 1);
                        confirmDialogView.avatar = transferCallActivity.avatarBitmap;
                        confirmDialogView.isDefaultAvatar = false;
                        confirmDialogView.setMessage(transferCallActivity.getString(R.string.transfert_call_view_delete_message) + "\n\n" + transferCallActivity.getString(R.string.transfert_call_view_delete_confirm_message));
                        confirmDialogView.setObserver(new ActionDispatcher(transferCallActivity, confirmDialogView, layout, (byte) 20));
                        layout.addView(confirmDialogView);
                        // Unlike the other panel branches, this one leaves the bar colours
                        // unchanged.
                        confirmDialogView.show();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
