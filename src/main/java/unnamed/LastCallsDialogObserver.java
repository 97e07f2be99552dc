/*
 * Handles the call dialog's callbacks on the last calls screen. Confirming either brings the
 * running CallActivity back to the front or starts it for the subject held by the activity's call
 * service, and each path ends by dismissing the dialog. Detaching takes the dialog out of its
 * parent view and resets the screen's bar colours to the theme's.
 */
package unnamed;

import android.content.Intent;
import android.view.ViewGroup;

import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.LastCallsActivity;

/**
 * The observer of the call dialog of the last calls screen: confirming calls the screen's contact
 * or group (or goes back to the call that already runs), closing removes the dialog.
 */
public final class LastCallsDialogObserver implements CallActionCallbacks {

    public final LastCallsActivity activity;
    public final boolean callAlreadyCreated;
    public final BadgeAwareAvatar item;
    public final boolean video;
    public final CallDialog callDialog;
    public final ViewGroup view;

    public LastCallsDialogObserver(LastCallsActivity activity, boolean callAlreadyCreated, BadgeAwareAvatar item, boolean video, CallDialog callDialog, ViewGroup view) {
        this.activity = activity;
        this.callAlreadyCreated = callAlreadyCreated;
        this.item = item;
        this.video = video;
        this.callDialog = callDialog;
        this.view = view;
    }

    @Override
    public void launchCall() {
        // The service is read when the call is confirmed, not when the dialog opened, so a subject
        // set in between is the one called.
        CallService2 callService = activity.callService;
        Intent intent = new Intent(activity.getApplicationContext(), CallActivity.class);
        // A running call gets no extras because reordering only raises the existing CallActivity.
        // With no running call and no subject there is nothing to call, so the dialog just closes.
        if (callAlreadyCreated) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (callService != null && callService.subjectId != null) {
            boolean isGroup = callService.subjectType == SubjectType.GROUP;
            intent.putExtra(isGroup ? "org.evroren.device.android.twinme.GroupId" : "org.evroren.device.android.twinme.ContactId", callService.subjectId.toString());
            intent.putExtra("org.evroren.device.android.twinme.CallMode", video ? CallState.OUTGOING_VIDEO_CALL : CallState.OUTGOING_CALL);
        } else {
            callDialog.dismiss();
            return;
        }
        activity.startActivity(intent);
        callDialog.dismiss();
    }

    @Override
    public void onHide() {
        callDialog.dismiss();
    }

    @Override
    public void onDetach(boolean removable) {
        view.removeView(callDialog);
        activity.setBarColors(Theme.statusBarColor, Theme.navigationBarColor);
    }
}
