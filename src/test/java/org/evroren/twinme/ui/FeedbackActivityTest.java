/*
 * Drives the feedback screen twice on an account started by the TwoAccounts rule, whose server
 * keeps each report it receives. An empty form is sent first and must close the screen, then a
 * filled form must close it once the server answers and show the sent toast. The single report
 * left behind is checked field by field against what was typed.
 */
package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mobi.skred.app.R;

/**
 * Feedback written on its screen reaches the server through the app core's connection, and its
 * answer closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class FeedbackActivityTest {

    /**
     * The rule supplies the running app and the server whose feedbackReports list the test reads.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void feedbackReachesTheServer() throws Exception {
        accounts.startWithProfile("Alice");
        // Nothing written: the screen closes, nothing is sent.
        FeedbackActivity empty = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Finger.tap fails the test unless the send control is shown, has a size and shows a word
        // or an icon.
        Finger.tap(empty.findViewById(R.id.feedback_activity_send_view));
        assertTrue(empty.isFinishing());

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_activity_subject_view)).setText("Calls");
        ((EditText) activity.findViewById(R.id.feedback_activity_feedback_view)).setText("The ringtone stops too soon.");
        Finger.tap(activity.findViewById(R.id.feedback_activity_send_view));

        // Closing waits on the server's answer, so it is polled rather than checked at once.
        assertTrue(TwoAccounts.await(activity::isFinishing));
        assertEquals(activity.getString(R.string.feedback_view_send_message), ShadowToast.getTextOfLatestToast());
        // Exactly one report: the empty send above added none.
        assertEquals(1, accounts.server.feedbackReports.size());
        // Fields 1 to 4 hold the subject, the app's name, the text and a device description; field
        // 0 is not checked.
        String[] report = accounts.server.feedbackReports.get(0);
        assertEquals("Calls", report[1]);
        assertEquals(activity.getString(R.string.app_name), report[2]);
        assertEquals("The ringtone stops too soon.", report[3]);
        // The whole device text is the failure message, so a failing run shows what was sent.
        assertTrue(report[4], report[4].contains("Package name: " + activity.getPackageName()));
    }
}
