package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.utils.SwitchView;
import unnamed.AppSettings;

/** The sounds settings: the chat ringtone's switch turns its sound off and on again. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class SoundsSettingsActivityTest {

    @Test
    public void switchesTheChatRingtoneOffAndOn() {
        // As on a new install: the settings read this application's preferences.
        AppSettings.preferenceStore = null;
        AppSettings.init(RuntimeEnvironment.getApplication());
        AppSettings.notificationRingtone.cachedValue = null;
        AppSettings.notificationRingtoneEnabled.cachedValue = null;
        SharedPreferences stored = AppSettings.preferenceStore.preferences;
        TwinmeApplicationImpl application = TwinmeApplicationImpl.getInstance(RuntimeEnvironment.getApplication());

        SoundsSettingsActivity activity = Robolectric.buildActivity(SoundsSettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.sounds_settings_activity_list_view);
        SwitchView chat = list.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox);
        assertEquals("Chat ringtone", chat.getText().toString());
        assertTrue(chat.isChecked());

        Finger.tap(chat);
        chat = list.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox);
        assertFalse(chat.isChecked());
        assertFalse(stored.getBoolean("notificationRingtoneEnabled", true));
        assertNull(application.getSoundUri(3));

        Finger.tap(chat);
        chat = list.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox);
        assertTrue(chat.isChecked());
        assertTrue(stored.getBoolean("notificationRingtoneEnabled", false));
        assertNotNull(stored.getString("notificationRingtone", null));
        assertNotNull(application.getSoundUri(3));
    }
}
