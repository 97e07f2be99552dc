package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;
import org.evroren.twinme.services.CallService;
import unnamed.CallState;
import unnamed.TerminateReason;

/**
 * The video call screen, opened with the mode of its call (no caller of the program names it: it is
 * reached by the intent it reads), asks the call service to accept an incoming call and to end an
 * outgoing one that the user gives up, then closes.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class VideoCallActivityTest {

    private static VideoCallActivity open(CallState state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCallActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.CallMode", state);
        VideoCallActivity activity = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        shadowOf((Application) RuntimeEnvironment.getApplication()).clearStartedServices();
        return activity;
    }

    @Test
    public void cancelEndsTheOutgoingCall() {
        VideoCallActivity activity = open(CallState.OUTGOING_VIDEO_CALL);

        // Its mute button asks the call service to mute the microphone and shows it muted.
        Finger.tap(activity.findViewById(R.id.video_call_activity_micro_mute_view));
        assertEquals("audioMute", shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        android.widget.ImageView muteImage = activity.findViewById(R.id.video_call_activity_micro_mute_image_view);
        assertEquals(R.drawable.micro_mute_action_on, shadowOf(muteImage.getDrawable()).getCreatedFromResId());

        // Spreading two fingers on the picture zooms the camera in from where it starts.
        Finger.pinch(activity.findViewById(R.id.video_call_activity_remote_video_layout), 0.25f, 2);
        assertTrue(((org.evroren.twinme.utils.SeekBar) activity.findViewById(R.id.video_call_activity_zoom_seekbar)).getZoomValue() > 0);

        Finger.tap(activity.findViewById(R.id.video_call_activity_cancel_button_view));

        Intent sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CallService.class.getName(), sent.getComponent().getClassName());
        assertEquals("terminateCall", sent.getAction());
        assertEquals(TerminateReason.CANCEL, sent.getSerializableExtra("terminateReason"));
        assertTrue(activity.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void acceptAnswersTheIncomingCall() {
        VideoCallActivity activity = open(CallState.INCOMING_VIDEO_CALL);

        // On a phone the accept and decline buttons stand side by side under the name, on the screen.
        android.view.View name = activity.findViewById(R.id.video_call_activity_name1_view);
        android.view.View accept = activity.findViewById(R.id.video_call_activity_accept_button_view);
        android.view.View decline = activity.findViewById(R.id.video_call_activity_decline_button_view);
        int[] top = new int[2];
        int[] start = new int[2];
        int[] end = new int[2];
        name.getLocationOnScreen(top);
        accept.getLocationOnScreen(start);
        decline.getLocationOnScreen(end);
        assertTrue(name.getHeight() > 0 && accept.getHeight() > 0 && start[1] >= top[1] + name.getHeight());
        assertTrue(end[1] == start[1] && end[0] >= start[0] + accept.getWidth() && decline.getWidth() > 0);
        assertTrue(start[1] + accept.getHeight() <= activity.getWindow().getDecorView().getHeight());

        Finger.tap(accept);

        Intent sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CallService.class.getName(), sent.getComponent().getClassName());
        assertEquals("acceptCall", sent.getAction());
    }
}
