package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.AccountActivity;
import org.evroren.twinme.ui.spaces.ConversationAppearanceActivity;
import org.evroren.twinme.ui.spaces.CustomColorActivity;
import unnamed.ColorMenuView;
import unnamed.Theme;

/** The appearance screen: the dark mode chosen there, and marked, is the design of the screens of a new start; its theme colour and conversations rows. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class PersonalizationActivityTest {

    @Test
    public void darkModeStaysAfterANewStart() {
        PersonalizationActivity activity = Robolectric.buildActivity(PersonalizationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.personalization_activity_list_view);
        Finger.tap(list.getChildAt(Theme.DISPLAY_MODE_DARK));
        assertEquals(0xFF000000, Theme.backgroundColor);
        // The chosen row is the one marked, System too.
        for (int mode : new int[]{Theme.DISPLAY_MODE_SYSTEM, Theme.DISPLAY_MODE_DARK}) {
            Finger.tap(list.getChildAt(mode));
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            for (int row = 0; row < 3; row++) {
                View mark = list.getChildAt(row).findViewById(R.id.personalization_activity_item_selected_image);
                assertEquals("mode " + mode + " row " + row, row == mode, mark.isShown() && mark.getWidth() > 0);
            }
        }

        // A new start: the design as the class loads it, then a screen sets it up.
        Theme.setup(activity, Theme.DISPLAY_MODE_SYSTEM);
        assertEquals(0xFFFFFFFF, Theme.backgroundColor);
        Robolectric.buildActivity(AccountActivity.class).setup();
        assertEquals(0xFF000000, Theme.backgroundColor);
    }

    @Test
    public void themeRowPicksTheColourAndConversationsRowOpensTheirAppearance() throws InterruptedException {
        PersonalizationActivity activity = Robolectric.buildActivity(PersonalizationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.personalization_activity_list_view);

        // The theme row lays the colour menu over the screen; its colour button opens the custom colour screen.
        Finger.tap(shown(list, "Theme"));
        ViewGroup layout = activity.findViewById(R.id.personalization_activity_layout);
        Finger.tap(((ColorMenuView) layout.getChildAt(layout.getChildCount() - 1)).confirmView);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        CustomColorActivity custom = Robolectric.buildActivity(CustomColorActivity.class, pick).setup().get();
        ((EditText) custom.findViewById(R.id.custom_color_activity_hex_input)).setText("1A2B3C");
        Finger.tap(custom.findViewById(R.id.custom_color_activity_confirm_button));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
        assertEquals(android.graphics.Color.parseColor("#1A2B3C"), Theme.mainColor);
        assertEquals("#1A2B3C", activity.appearanceSettings.color);

        // The conversations row opens the appearance of the conversations, which lists its parts.
        Finger.tap(shown(list, "Conversations"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationAppearanceActivity.class.getName(), open.getComponent().getClassName());
        ConversationAppearanceActivity appearance = Robolectric.buildActivity(ConversationAppearanceActivity.class, open).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(shown(appearance.findViewById(R.id.conversation_appearance_activity_list_view), appearance.getString(R.string.space_appearance_view_background_title)).getWidth() > 0);

        // The background's colour row offers the camera; given no place to write, it hands back a thumbnail, which becomes the background.
        Finger.tap(shown(appearance.findViewById(R.id.conversation_appearance_activity_list_view), appearance.getString(R.string.application_color)));
        Finger.tap(shown(appearance.findViewById(R.id.conversation_appearance_activity_layout), appearance.getString(R.string.application_camera)));
        Intent camera = shadowOf(appearance).getNextStartedActivityForResult().intent;
        shadowOf(appearance).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888)));
        View background = appearance.findViewById(R.id.space_appearance_activity_appearance_color_item_no_color_content_view);
        for (int wait = 0; wait < 50 && !background.isShown(); wait++) {
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            background = appearance.findViewById(R.id.space_appearance_activity_appearance_color_item_no_color_content_view);
        }
        assertTrue(background.isShown());
    }

    /** The first shown view under root whose text is the text. */
    private static View shown(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
