package org.evroren.twinme.ui.exportActivity;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import unnamed.PromptView;

/** The export is kept for subscribers: without a purchase, its button offers the subscription. */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    @Test
    public void exportAsksForTheSubscription() {
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        activity.findViewById(R.id.export_activity_action_item_action_view).performClick();
        ViewGroup layout = activity.findViewById(R.id.export_activity_layout);
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof PromptView);
    }
}
