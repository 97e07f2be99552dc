package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.FeedbackActivity;
import org.evroren.twinme.ui.TwoAccounts;
import standin.FaqStandIn;
import unnamed.FaqDownloadTask;
import unnamed.HelpDialog;
import unnamed.LinkClickSpan;

/** The FAQ is downloaded from the address that its setting gives, listed, kept; a question shows its answer, whose links go where they name; a search finds questions. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class FAQActivityTest {

    @Test
    public void downloadsAndListsTheQuestions() throws Exception {
        FaqStandIn server = new FaqStandIn(0, Paths.get("stubs/server/faq-app.json"));
        System.setProperty(FaqDownloadTask.FAQ_SETTING, server.getUrl());
        try {
            FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.faq_activity_list_view);
            // The download runs in the background, so the test waits until three rows exist rather
            // than reading the list at once; assertTrue fails if the condition never holds.
            assertTrue(TwoAccounts.await(() -> list.getChildCount() == 3));
            // Three questions fall into two sections.
            assertEquals(2, activity.sections.size());
            TextView question = list.getChildAt(0).findViewById(R.id.settings_activity_item_section_title_view);
            assertEquals("How do I add a contact?", question.getText().toString());
            // The downloaded document is kept as faq.json in the cache directory.
            assertTrue(new File(activity.getCacheDir(), "faq.json").exists());

            // An answer's link to the contact form opens the feedback screen; one to another
            // question shows that question's answer in place of the first.
            Finger.tap(list.getChildAt(2));
            // Tapping the third row shows its answer as the newest dialog, which must be a
            // HelpDialog for the cast to hold.
            HelpDialog answer = (HelpDialog) ShadowDialog.getLatestDialog();
            assertTrue(answer.textView.getText().toString().startsWith("The backup file and the twelve words"));
            // The first link span's onClick is called directly rather than tapping the text.
            link(answer).onClick(answer.textView);
            assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            Finger.tap(list.getChildAt(1));
            HelpDialog profiles = (HelpDialog) ShadowDialog.getLatestDialog();
            link(profiles).onClick(profiles.textView);
            // A link to another question dismisses the current dialog before showing the new
            // answer.
            assertFalse(profiles.isShowing());
            assertEquals("Show your invitation code or QR code to the person, who enters or scans it.", ((HelpDialog) ShadowDialog.getLatestDialog()).textView.getText().toString());

            // A search lists the questions that hold the text; closing it lists them all again.
            MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.faq_menu_search);
            search.expandActionView();
            ((SearchView) search.getActionView()).setQuery("restore", false);
            // Draining the main looper lets the query take effect before the adapter count is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getItemCount());
            // With the filter applied, the only row left is the backup question.
            Finger.tap(list.getChildAt(0));
            assertTrue(((HelpDialog) ShadowDialog.getLatestDialog()).textView.getText().toString().startsWith("The backup file"));
            search.collapseActionView();
            // Collapsing the search restores all three questions.
            assertEquals(3, list.getAdapter().getItemCount());
        } finally {
            // Stopping the server and clearing the property here keeps later tests from inheriting
            // this address.
            server.stop();
            System.clearProperty(FaqDownloadTask.FAQ_SETTING);
        }
    }

    /**
     * Returns the first LinkClickSpan in the dialog's text; an array index error follows if the
     * text holds none.
     */
    private static LinkClickSpan link(HelpDialog dialog) {
        Spanned text = (Spanned) dialog.textView.getText();
        return text.getSpans(0, text.length(), LinkClickSpan.class)[0];
    }
}
