package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.AccountActivity;
import unnamed.Theme;

/** The appearance screen: the dark mode chosen there is the design of the screens of a new start. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class PersonalizationActivityTest {

    @Test
    public void darkModeStaysAfterANewStart() {
        PersonalizationActivity activity = Robolectric.buildActivity(PersonalizationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.personalization_activity_list_view);
        Finger.tap(list.getChildAt(Theme.DISPLAY_MODE_DARK));
        assertEquals(0xFF000000, Theme.backgroundColor);

        // A new start: the design as the class loads it, then a screen sets it up.
        Theme.setup(activity, Theme.DISPLAY_MODE_SYSTEM);
        assertEquals(0xFFFFFFFF, Theme.backgroundColor);
        Robolectric.buildActivity(AccountActivity.class).setup();
        assertEquals(0xFF000000, Theme.backgroundColor);
    }
}
