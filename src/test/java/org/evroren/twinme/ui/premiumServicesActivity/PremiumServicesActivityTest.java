package org.evroren.twinme.ui.premiumServicesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.settingsActivity.AboutActivity;

/**
 * A screen that asks for a premium feature opens the premium services on that feature's page;
 * its Subscribe opens the plans, its close icon closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumServicesActivityTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void showsTheFeatureAskedFor() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The call transfer (feature 6, as the calls tab asks for it), then a feature that has no page.
        screen.showFeature(6);
        assertEquals("Transfer, Take your calls on another device: Receive your calls on another of your devices.", firstPage(screen));
        screen.showFeature(9);
        assertEquals("Group call, Call several contacts at once: Call several contacts at once.", firstPage(screen));
    }

    /** The first page's title and its first feature's text. */
    private static String firstPage(AboutActivity screen) {
        PremiumServicesActivity premium = Robolectric.buildActivity(PremiumServicesActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = premium.findViewById(R.id.premium_services_activity_list_view);
        // The pages take the screen, under the close and update buttons, as the screen lays them out.
        assertTrue(list.getHeight() * 2 > premium.findViewById(R.id.premium_services_activity_layout).getHeight());
        // Each feature's icon lies left of its text, and the second feature's row under the first.
        View page = list.getChildAt(0);
        TextView oneText = page.findViewById(R.id.premium_services_activity_item_description_part_one_text_view);
        assertTrue(oneText.getLeft() >= page.findViewById(R.id.premium_services_activity_item_description_part_one_image_view).getRight() && oneText.getHeight() > 0);
        assertTrue(((View) page.findViewById(R.id.premium_services_activity_item_description_part_two_text_view).getParent()).getTop() > ((View) oneText.getParent()).getTop());
        assertEquals("Subscribe", TwoAccounts.words(premium, R.id.premium_services_activity_update_title_view));
        Finger.tap(premium.findViewById(R.id.premium_services_activity_update_view));
        assertEquals(InAppSubscriptionActivity.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(premium.findViewById(R.id.premium_services_activity_close_view));
        assertTrue(premium.isFinishing());
        return ((TextView) page.findViewById(R.id.premium_services_activity_item_title_view)).getText() + ", "
                + ((TextView) page.findViewById(R.id.premium_services_activity_item_subtitle_view)).getText() + ": " + oneText.getText();
    }
}
