/*
 * Forwards call, speaker and location events to a CallActivity, turning each callback into a
 * direct call on the activity's fields and methods. The idle, busy, error and pause callbacks do
 * nothing. Call end, close, speaker, video, resume and detach each delegate to one activity
 * method. shareLocation writes the chosen coordinates into the running CallService's location
 * tracker and pushes the current position to a live call session. It then marks the controller and
 * the status views as sharing. Opening the app settings also finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import mobi.skred.app.R;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.CallActivity;

public final class CallActivityActions implements ActivityHost, CallStateListener, CallScreenController, SpeakerListener, LocationListener {

    public final CallActivity activity;

    public CallActivityActions(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateIdle() {
    }

    @Override
    public void onStateBusy() {
    }

    @Override
    public void onStateError() {
    }

    @Override
    public void onCallEnded() {
        activity.terminateCall(-1);
    }

    @Override
    public void onClose() {
        activity.finish();
    }

    @Override
    public void onSpeakerOn() {
        activity.setSpeaker(true);
    }

    @Override
    public void onSpeakerOff() {
        activity.setSpeaker(false);
    }

    /**
     * Hides the certification view, restores full content opacity and refreshes controls and
     * status. Controls are shown only when they are hidden, so calling this while they are visible
     * leaves them as they are.
     */
    public void updateCallUi() {
        activity.certifyView.setVisibility(View.GONE);
        activity.contentView.setAlpha(1.0f);
        activity.updateControls();
        activity.callStatusView.setIsCertifyRunning(false);
        activity.callStatusView.refresh();
        if (!activity.controlsVisible) {
            activity.showControls(true);
        }
    }

    @Override
    public void onStartVideo() {
        activity.startVideo(activity.callController);
    }

    @Override
    public void onPause() {
        // Nothing to do
    }

    @Override
    public void onResume() {
        activity.resumeCall(activity.callController);
    }

    @Override
    public void onDetach() {
        activity.detachCall(activity.callController);
    }

    /**
     * The tracker takes the chosen coordinates even when it has no position fix yet. The immediate
     * send needs a fix, a session and a call that is not terminated. The controller and UI steps
     * below run even when no CallService instance exists.
     */
    public void shareLocation(double latitude, double longitude) {
        CallService callService = CallService.instance;
        if (callService != null) {
            LocationTracker locationTracker = callService.locationTracker;
            locationTracker.sharing = true;
            locationTracker.latitude = latitude;
            locationTracker.longitude = longitude;
            if (locationTracker.location != null) {
                CallSession2 callSession = callService.callSession;
                Location location = callService.locationTracker.location;
                // Send the position right away unless the call is over.
                if (callSession != null && location != null && !CallState.isTerminated(callSession.computeState())) {
                    double locationLongitude = location.getLongitude();
                    double locationLatitude = location.getLatitude();
                    double altitude = location.getAltitude();
                    LocationTracker locationTracker2 = callService.locationTracker;
                    // The device's own longitude, latitude and altitude go first, followed by the
                    // shared coordinates just stored in the tracker.
                    callSession.updateLocation(locationLongitude, locationLatitude, altitude, locationTracker2.longitude, locationTracker2.latitude);
                }
            }
        }

        CallController controller = activity.callController;
        if (controller != null) {
            controller.locationShared = true;
            controller.update();
        }

        activity.locationButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.share_location_icon, activity.getTheme()));
        activity.locationButton.setColorFilter(Color.TRANSPARENT);
        activity.locationView.setVisibility(View.VISIBLE);
        activity.callStatusView.setIsLocationShared(true);
        activity.callStatusView.refresh();
    }

    @Override
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the system details page for this app's package.
        intent.setData(Uri.parse("package:mobi.skred.app"));
        activity.startActivity(intent);

        // Finishing after starting the settings screen closes the call screen beneath it.
        activity.finish();
    }
}
