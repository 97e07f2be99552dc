package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.evroren.twinme.services.CallService;

import mobi.skred.app.R;
import unnamed.CallState;
import unnamed.TerminateReason;
import unnamed.TwinmeActivity;

/**
 * The audio call screen: it asks the one-to-one call service to call its contact and, on hang up,
 * to end the call, and closes; opened for an incoming call, it places no call.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCallActivityTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void startsTheCallAndHangsUp() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The engine service that the application started at its creation.
        shadowOf(application).clearStartedServices();
        String contactId = UUID.randomUUID().toString();
        // Shown before its resume: the call's pulse animation, started by a layout of the resumed screen, repeats for as long as it shows.
        org.robolectric.android.controller.ActivityController<AudioCallActivity> controller = Robolectric.buildActivity(AudioCallActivity.class, open(contactId, CallState.OUTGOING_CALL)).create().start().visible();
        AudioCallActivity activity = controller.get();

        // On a phone the avatar stands over the name, and the hang up button under them on the screen.
        android.view.View avatar = activity.findViewById(R.id.audio_call_activity_avatar_view);
        android.view.View name = activity.findViewById(R.id.audio_call_activity_name_view);
        android.view.View hangUpButton = activity.findViewById(R.id.audio_call_activity_hangup_button_view);
        int[] top = new int[2];
        int[] middle = new int[2];
        int[] bottom = new int[2];
        avatar.getLocationOnScreen(top);
        name.getLocationOnScreen(middle);
        hangUpButton.getLocationOnScreen(bottom);
        assertTrue(avatar.getHeight() > 0 && middle[1] >= top[1] + avatar.getHeight());
        assertTrue(hangUpButton.getHeight() > 0 && bottom[1] >= middle[1] + name.getHeight());
        assertTrue(bottom[1] + hangUpButton.getHeight() <= activity.getWindow().getDecorView().getHeight());
        controller.resume();

        Intent call = shadowOf(application).getNextStartedService();
        assertEquals(CallService.class.getName(), call.getComponent().getClassName());
        assertEquals("outgoingCall", call.getAction());
        assertEquals(contactId, call.getStringExtra("contactId"));

        Finger.tap(hangUpButton);
        Intent hangUp = shadowOf(application).getNextStartedService();
        assertEquals(CallService.class.getName(), hangUp.getComponent().getClassName());
        assertEquals("terminateCall", hangUp.getAction());
        assertEquals(TerminateReason.SUCCESS, hangUp.getSerializableExtra(CallService.PARAM_TERMINATE_REASON));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anIncomingCallPlacesNoOutgoingCall() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(application).clearStartedServices();
        AudioCallActivity activity = Robolectric.buildActivity(AudioCallActivity.class, open(UUID.randomUUID().toString(), CallState.INCOMING_CALL)).create().start().resume().get();
        activity.onPermissionsResult(new TwinmeActivity.Permission[]{TwinmeActivity.Permission.RECORD_AUDIO});

        assertNull(shadowOf(application).getNextStartedService());
    }

    /** The screen for a call of that mode with that contact, as the call's callers open it. */
    private static Intent open(String contactId, CallState callMode) {
        return new Intent(RuntimeEnvironment.getApplication(), AudioCallActivity.class)
                .putExtra("org.evroren.device.android.twinme.ContactId", contactId)
                .putExtra("org.evroren.device.android.twinme.CallMode", callMode);
    }
}
