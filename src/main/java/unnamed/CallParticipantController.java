/*
 * Links one participant card of the call screen (call) to the CallActivity that shows it. Clicks,
 * menus, expand and collapse go to activity methods, passing this card where they take one.
 * Hang-up is sent to CallService as an intent, and zoom changes go to the peer over the
 * participant's connection. Each controller is bound to one activity and one card when it is
 * built, and keeps no other state.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.CallActivity;

public final class CallParticipantController implements CallScreenController, ScaleStateListener {
    public final CallActivity activity;
    /**
     * The participant card this controller acts for; its callInfo supplies the connection and call
     * id used below.
     */
    public final MapCardView call;

    /**
     * The value is set, then persisted.
     */
    @Override
    public void onEnabledChanged(boolean isEnabled) {
        this.activity.callOptions.getClass();
        // The preference is a static field of AppSettings, so the change holds across the app and
        // not only for this participant.
        BooleanPreference preference = AppSettings.enabledPreference;
        preference.setBooleanValue(isEnabled);
        preference.persist();
    }

    @Override
    public void onTerminateCall() {
        int requestCode = CallActivity.REQUEST_CODE;
        Context context = this.activity;
        // Hang-up runs in CallService: the intent gives the action name, CANCEL as the reason, and
        // the id of the peer connection to end.
        Intent intent = new Intent(context, CallService.class);
        intent.setAction("terminateCall");
        intent.putExtra("terminateReason", ResultCode.CANCEL);
        intent.putExtra("peerConnectionId", this.call.callInfo.connection.id);
        context.startService(intent);
    }

    @Override
    public void onCallSelected() {
        // The activity is told which call to select by its numeric id, not by the card.
        int callId = this.call.callInfo.callId;
        int requestCode = CallActivity.REQUEST_CODE;
        this.activity.selectCall(callId);
    }

    @Override
    public void onCollapse() {
        int requestCode = CallActivity.REQUEST_CODE;
        // Collapse and expand both go through setExpanded, so the expanded state lives in the
        // activity.
        this.activity.setExpanded(false);
    }

    /**
     * Acts only when call info exists with at least one participant and a non-zero camera state.
     * The scale is truncated, so 2.7 is sent as 2.
     */
    @Override
    public void onScaleChanged(float scale) {
        CallController callInfo = this.call.callInfo;
        if (callInfo != null && callInfo.participantCount > 0) {
            CallController current = this.call.callInfo;
            int level = (int) scale;
            if (current.cameraState != 0) {
                // The truncated level goes as the third argument of event 5, so a scale of 1.9
                // sends 1 and 0.5 sends 0.
                current.connection.sendEvent(5, 0, level);
            }
        }
    }

    @Override
    public void onParticipantClick() {
        int requestCode = CallActivity.REQUEST_CODE;
        this.activity.handleParticipantClick(this.call);
    }

    @Override
    public void onParticipantLongClick() {
        int requestCode = CallActivity.REQUEST_CODE;
        this.activity.handleParticipantLongClick(this.call);
    }

    @Override
    public void onParticipantDoubleClick() {
        int requestCode = CallActivity.REQUEST_CODE;
        this.activity.handleParticipantDoubleClick(this.call);
    }

    @Override
    public void onParticipantInfo() {
        int requestCode = CallActivity.REQUEST_CODE;
        this.activity.showParticipantInfo(this.call);
    }

    /**
     * Overlays a panel on the call view with the participant name filled into the not-supported
     * message. The panel is sized to the decor view height. The navigation bar color is set to
     * match.
     */
    @Override
    public void showGroupCallNotSupported() {
        String name = this.call.getName();
        int requestCode = CallActivity.REQUEST_CODE;
        CallActivity activity = this.activity;
        // The panel is added to the root call view, so it is drawn over the participants, and
        // PanelObserver receives that same group.
        ViewGroup group = (ViewGroup) activity.findViewById(R.id.call_activity_view);
        SlidingPanel panel = new SlidingPanel(activity);
        panel.setWindowHeight(activity.getWindow().getDecorView().getHeight());
        panel.setForceDarkMode(true);
        // String.format ignores extra arguments, so a message with no placeholder drops the name,
        // and a null name is written as the text null.
        panel.setMessage(String.format(activity.getString(R.string.call_view_not_supported_group_call_message), name));
        panel.setObserver(new PanelObserver(activity, panel, group, (byte) 3));
        group.addView(panel);
        panel.show();
        activity.getWindow().setNavigationBarColor(ThemeColors.NAVIGATION_BAR_COLOR);
    }

    @Override
    public void onParticipantMenu() {
        int requestCode = CallActivity.REQUEST_CODE;
        this.activity.showParticipantMenu(this.call);
    }

    @Override
    public void onExpand() {
        int requestCode = CallActivity.REQUEST_CODE;
        this.activity.setExpanded(true);
    }

    /**
     * Neither reference is checked, so a null card fails only when an event reads it.
     */
    public CallParticipantController(CallActivity activity, MapCardView call) {
        this.activity = activity;
        this.call = call;
    }
}
