/*
 * Turns a tap on the external call screen into an action chosen by kind. Kinds 0 and 7 act on the
 * screen itself. Every other kind starts another screen with an intent that carries the call
 * receiver's id.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.LastCallsActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.externalCallActivity.EditExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.InvitationExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;

/**
 * Taps on the external call screen: 0 back, 1 and 5 edit the link, 2 share it, 3 video and 4
 * audio call through it, 6 its last calls, 7 (the overlay) closes the capabilities menu.
 */
public final class ClickRunnable implements View.OnClickListener {
    public final ShowExternalCallActivity activity;
    public final byte kind;

    public ClickRunnable(ShowExternalCallActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ShowExternalCallActivity activity = this.activity;
        if (kind == 0) {
            activity.finish();
            return;
        }
        if (kind == 7) {
            activity.onMenuClosed();
            return;
        }
        CallReceiver callReceiver = activity.externalCall;
        // Nothing opens before the link is loaded.
        if (callReceiver == null) {
            return;
        }
        // The id is sent as text under the CallReceiverId extra, and every target screen gets that
        // same extra.
        String id = callReceiver.getId().toString();
        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.CallReceiverId", id);
        switch (kind) {
            case 2:
                intent.setClass(activity, InvitationExternalCallActivity.class);
                break;
            case 3:
            case 4:
                // Kind 3 asks for a video call and kind 4 for an audio call. Both go to
                // CallActivity, with the choice passed in the CallMode extra.
                intent.putExtra("org.evroren.device.android.twinme.CallMode", kind == 3 ? CallState.OUTGOING_VIDEO_CALL : CallState.OUTGOING_CALL);
                intent.setClass(activity, CallActivity.class);
                break;
            case 6:
                intent.setClass(activity, LastCallsActivity.class);
                break;
            // Kinds 1 and 5 reach this branch, along with any kind not listed above, and open the
            // editor.
            default:
                intent.setClass(activity, EditExternalCallActivity.class);
        }
        // setClass makes the intent explicit, so no intent filter is consulted.
        activity.startActivity(intent);
    }
}
