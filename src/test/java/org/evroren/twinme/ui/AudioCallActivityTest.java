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
    public void startsTheCallAndHangsUp() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The engine service that the application started at its creation.
        shadowOf(application).clearStartedServices();
        String contactId = UUID.randomUUID().toString();
        // Not made visible: the call's pulse animation repeats for as long as the screen shows.
        AudioCallActivity activity = Robolectric.buildActivity(AudioCallActivity.class, open(contactId, CallState.OUTGOING_CALL)).create().start().resume().get();

        Intent call = shadowOf(application).getNextStartedService();
        assertEquals(CallService.class.getName(), call.getComponent().getClassName());
        assertEquals("outgoingCall", call.getAction());
        assertEquals(contactId, call.getStringExtra("contactId"));

        activity.findViewById(R.id.audio_call_activity_hangup_button_view).performClick();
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
