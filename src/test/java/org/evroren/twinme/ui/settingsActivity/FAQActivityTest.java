package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import mobi.skred.app.R;
import org.evroren.twinme.ui.TwoAccounts;
import standin.FaqStandIn;
import unnamed.FaqDownloadTask;

/** The FAQ is downloaded from the address that its setting gives, listed, kept, and a question shows its answer. */
@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Test
    public void downloadsAndListsTheQuestions() throws Exception {
        FaqStandIn server = new FaqStandIn(0, Paths.get("stubs/server/faq-app.json"));
        System.setProperty(FaqDownloadTask.FAQ_SETTING, server.getUrl());
        try {
            FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.faq_activity_list_view);
            assertTrue(TwoAccounts.await(() -> list.getChildCount() == 3));
            assertEquals(2, activity.sections.size());
            TextView question = list.getChildAt(0).findViewById(R.id.settings_activity_item_section_title_view);
            assertEquals("How do I add a contact?", question.getText().toString());
            assertTrue(new File(activity.getCacheDir(), "faq.json").exists());

            list.getChildAt(2).performClick();
            TwoAccounts.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog answer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("The backup file and the twelve words given when it was made.", ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        } finally {
            server.stop();
            System.clearProperty(FaqDownloadTask.FAQ_SETTING);
        }
    }
}
