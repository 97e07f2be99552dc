/*
 * Exercises the sounds settings screen against the application's SharedPreferences. Each test
 * first resets AppSettings so it reopens the store and drops cached values. Results are then read
 * three ways: from the switches in the list, from the raw stored keys, and from what
 * getSoundUri(3) and CallNotifier return. The pick helper feeds a canned result back in place of
 * the system ringtone picker. The second test also drives the notification settings screen's reset
 * row, checking that it restores the same default the chat switch produces.
 */
package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.utils.SwitchView;
import unnamed.AppSettings;
import unnamed.ChildView;
import y3.CallNotifier;

/**
 * The sounds settings: the chat ringtone's switch turns its sound off and on again; a sound picked
 * is the one given to notifications and calls, and resetting the notification settings after
 * "silent" brings the default back.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class SoundsSettingsActivityTest {

    /**
     * With fresh preferences the chat switch starts checked. Turning it off must store false and
     * make getSoundUri(3) null; turning it on again must store true, write a ringtone string and
     * give back a non-null URI.
     */
    @Test
    public void switchesTheChatRingtoneOffAndOn() {
        // As on a new install: the settings read this application's preferences.
        AppSettings.preferenceStore = null;
        // Nulling the store before init makes init open this application's preferences again
        // instead of keeping one left by an earlier test in the same process.
        AppSettings.init(RuntimeEnvironment.getApplication());
        // Cached values sit in static fields that outlive a test; clearing them makes the next
        // read come from the reopened store.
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
        // The switch is looked up again after each tap in case the list rebinds its row and
        // replaces the view.
        chat = list.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox);
        assertFalse(chat.isChecked());
        // The default passed to getBoolean is the opposite of the expected value, so the check
        // fails if the key was never written.
        assertFalse(stored.getBoolean("notificationRingtoneEnabled", true));
        assertNull(application.getSoundUri(3));

        Finger.tap(chat);
        chat = list.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox);
        assertTrue(chat.isChecked());
        assertTrue(stored.getBoolean("notificationRingtoneEnabled", false));
        assertNotNull(stored.getString("notificationRingtone", null));
        assertNotNull(application.getSoundUri(3));
    }

    /**
     * Each ringtone row's pick must reach its consumer. Picking silent for the chat and then
     * resetting the notification settings must restore a checked switch and a default URI. That
     * URI must equal the one the switch gives when it is turned off and on again.
     */
    @Test
    public void thePickedSoundIsTheOneGivenAndResetBringsTheDefaultBack() {
        AppSettings.preferenceStore = null;
        AppSettings.init(RuntimeEnvironment.getApplication());
        AppSettings.notificationRingtone.cachedValue = null;
        AppSettings.notificationRingtoneEnabled.cachedValue = null;
        AppSettings.audioCallRingtone.cachedValue = null;
        AppSettings.audioCallRingtoneEnabled.cachedValue = null;
        TwinmeApplicationImpl application = TwinmeApplicationImpl.getInstance(RuntimeEnvironment.getApplication());

        // Alice taps the chat ringtone and the audio call ringtone and picks a sound for each in the system's picker.
        SoundsSettingsActivity activity = Robolectric.buildActivity(SoundsSettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.sounds_settings_activity_list_view);
        // Two distinct media URIs let the assertions tell which pick reached which consumer.
        Uri chime = Uri.parse("content://media/internal/audio/media/17");
        Uri bell = Uri.parse("content://media/internal/audio/media/23");
        // Row 0 is the chat ringtone and row 1 the audio call ringtone; each answer carries its
        // URI under the picker's standard extra.
        pick(activity, list, 0, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
        pick(activity, list, 1, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell));
        assertEquals(chime, application.getSoundUri(3));
        // A freshly built CallNotifier already returns bell, so the call ringtone is read from the
        // stored settings, not from the screen.
        assertEquals(bell, new CallNotifier(application).getRingtoneUri(false));

        // She picks "silent" for the chat, then resets the notification preferences: the default sound is back, switched on.
        pick(activity, list, 0, new Intent());
        // An answer with no picked-URI extra is the picker's way of reporting silent, so the chat
        // sound becomes null.
        assertNull(application.getSoundUri(3));
        NotificationsSettingsActivity settings = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.notifications_settings_activity_list_view);
        // The notification rows fill asynchronously; the wait for all three comes before row 2,
        // the reset row, is tapped.
        assertTrue(TwoAccounts.await(() -> rows.getChildCount() == 3));
        Finger.tap(rows.getChildAt(2));
        ViewGroup layout = settings.findViewById(R.id.notifications_settings_activity_layout);
        // The reset tap adds a confirm view as the layout's last child; tapping its confirmView
        // applies the reset, and the screen then finishes.
        Finger.tap(((ChildView) layout.getChildAt(layout.getChildCount() - 1)).confirmView);
        assertTrue(TwoAccounts.await(settings::isFinishing));
        // The URI after reset is kept here and compared at the end with the one the switch
        // produces.
        Uri reset = application.getSoundUri(3);
        SoundsSettingsActivity again = Robolectric.buildActivity(SoundsSettingsActivity.class).setup().get();
        RecyclerView sounds = again.findViewById(R.id.sounds_settings_activity_list_view);
        // A new sounds screen reads the reset settings, so its chat switch must show checked once
        // the rows are bound.
        assertTrue(TwoAccounts.await(() -> sounds.getChildCount() == 3));
        assertTrue(((SwitchView) sounds.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox)).isChecked());

        // The default that Reset gives is the one that the chat switch, turned off and on again, gives.
        Finger.tap(sounds.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox));
        // Off then on again stores the switch's own default sound, which must match what reset
        // gave.
        Finger.tap(sounds.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox));
        assertNotNull(reset);
        assertEquals(reset, application.getSoundUri(3));
    }

    /** A tap on a ringtone's row opens the system's picker, which answers as given. */
    private static void pick(SoundsSettingsActivity activity, RecyclerView list, int row, Intent answer) {
        // Waits for all three rows and a visible target row, so the tap lands on a laid-out row.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 3 && list.getChildAt(row).isShown()));
        Finger.tap(list.getChildAt(row));
        // The picker is only recorded, not launched; its intent is read back so the answer can be
        // matched to it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // receiveResult delivers the answer with RESULT_OK to the screen's result handling under
        // the same request.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, answer);
    }
}
