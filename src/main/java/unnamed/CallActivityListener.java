/*
 * Routes callbacks from the call screen's animations, permission dialog, settings switches, pinch
 * zoom and info view to the CallActivity passed to the constructor, and keeps no state besides
 * that reference. Most handlers hide or refresh views on that activity, close it, or open the
 * system app-details settings page.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.evroren.twinme.ui.CallActivity;
import appinfo.AppInfo;

public final class CallActivityListener implements AnimationEvents, CallStateListener, EventListener, ScaleStateListener, DisplayListener, PanelListener, SettingsListener, AudioSourceSelectListener {
    public final CallActivity activity;

    public CallActivityListener(CallActivity CallActivity) {
        activity = CallActivity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        // Closes the call screen; onDecline delegates here, so declining the dialog also ends the
        // screen.
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.interactionView.setVisibility(View.GONE);
    }

    @Override
    public void onEnd() {
        // Hides the interaction overlay, passes 2 to the application's speaker control handler,
        // then refreshes the controls so they are redrawn after that change.
        activity.interactionView.setVisibility(View.GONE);
        activity.application.handleSpeakerControlClick(2);
        activity.updateControls();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    // The permission dialog: accepting opens the settings, declining closes the call screen.
    @Override
    public void onAccept() {
        openSettings();
    }

    @Override
    public void onDecline() {
        onFinish();
    }

    @Override
    public void onSwitchChanged(String key, boolean value) {
        activity.updateControls();
    }

    @Override
    public void openSettings() {
        int requestCode = CallActivity.REQUEST_CODE;
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details page opened is the one for the package named in this URI.
        Uri uri = Uri.parse("package:mobi.skred.app");
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Override
    public void onScaleChanged(float factor) {
        CallActivity callActivity = this.activity;
        // Zoom is applied only while zoomEnabled is set. The factor is cast to int, so fractions
        // are truncated: 1.9 becomes zoom 1 and 2.4 becomes 2.
        if (callActivity.zoomEnabled) {
            callActivity.videoLayout.peerVideo.renderer.setZoom((int) factor);
        }
    }

    @Override
    public void onEvent() {
        TwinmeActivity twinmeActivity = this.activity;
        int requestCode = CallActivity.REQUEST_CODE;
        AppInfo appInfo = twinmeActivity.application.updateInfo;
        if (appInfo != null) {
            // Toggles the mode between DEFAULT and EXTEND; any mode other than DEFAULT becomes
            // DEFAULT. The info view is then given the object and refreshed. Nothing happens when
            // there is no update info.
            if (appInfo.mode == ThemeMode.DEFAULT) {
                appInfo.mode = ThemeMode.EXTEND;
            } else {
                appInfo.mode = ThemeMode.DEFAULT;
            }
            InfoView infoView = (InfoView) twinmeActivity.infoView;
            if (infoView != null) {
                infoView.setAppInfo(appInfo);
                infoView.refresh();
            }
        }
    }
}
