package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.evroren.twinme.services.CallService;

import mobi.skred.app.R;
import unnamed.TerminateReason;

/**
 * The audio call screen: it shows the contact, asks the one-to-one call service to call it and,
 * on hang up, asks the service to end the call and closes.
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
        Intent intent = new Intent(application, AudioCallActivity.class).putExtra("contactId", contactId).putExtra("contactName", "Bob");
        // Not made visible: the call's pulse animation repeats for as long as the screen shows.
        AudioCallActivity activity = Robolectric.buildActivity(AudioCallActivity.class, intent).create().start().resume().get();

        assertEquals("Bob", ((TextView) activity.findViewById(R.id.audio_call_activity_name_view)).getText().toString());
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
}
