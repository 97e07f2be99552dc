/*
 * Lists the sound settings and lets the user pick a tone for notifications, audio calls and video
 * calls through the system ringtone picker. onRingtoneSelect records which sound is being chosen
 * in pendingSoundType and launches the picker with request code 2. onActivityResult reads that
 * field back to know which preference to write, then clears it. The field is kept in the saved
 * instance state, so the choice survives the activity being recreated while the picker is open.
 * List refreshes wait for window focus: a picked tone only sets pendingRefresh, which the next
 * onResume consumes.
 */
package org.evroren.twinme.ui.settingsActivity;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;
import unnamed.AppSettings;
import unnamed.BasePreference;
import unnamed.BooleanPreference;
import unnamed.PreferenceStore;
import unnamed.SettingItem;
import unnamed.SettingsBaseActivity;
import unnamed.SoundType;
import unnamed.Theme;
import unnamed.WeekdayAdapter;

public class SoundsSettingsActivity extends SettingsBaseActivity {

    public WeekdayAdapter adapter;
    /**
     * Set at the end of onCreate, so window focus is recorded only once the list and adapter
     * exist.
     */
    public boolean viewReady = false;
    /**
     * Once true it is never cleared here, so it means the window has had focus at least once since
     * creation.
     */
    public boolean windowFocused = false;
    /**
     * Set by onActivityResult and consumed by onResume, but only after the window has had focus.
     */
    public boolean pendingRefresh = false;

    // Sound per pending intent call
    public SoundType pendingSoundType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the sound whose picker result may still be outstanding; the key matches the
            // one written in onSaveInstanceState.
            pendingSoundType = (SoundType) savedInstanceState.getSerializable("settingKey");
        }

        setContentView(R.layout.sounds_settings_activity);
        resetStatusBar();
        styleToolbar(R.id.sounds_settings_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);
        setBackgroundColorValue(Theme.backgroundColor);
        setTitle(getString(R.string.settings_view_sounds_and_effects_title));
        applyInsetsPadding(R.id.sounds_settings_activity_layout, R.id.sounds_settings_activity_tool_bar, R.id.sounds_settings_activity_list_view, Theme.toolbarColor, false);

        adapter = new WeekdayAdapter(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        RecyclerView recyclerView = findViewById(R.id.sounds_settings_activity_list_view);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setBackgroundColor(Theme.backgroundColor);

        progressBar = findViewById(R.id.sounds_settings_activity_progress_bar);
        viewReady = true;
    }

    //
    // Override Activity methods
    //

    @Override
    public final void onResume() {

        super.onResume();

        if (windowFocused && pendingRefresh) {
            pendingRefresh = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (pendingSoundType != null) {
            outState.putSerializable("settingKey", pendingSoundType);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus && viewReady) {

            if (!windowFocused) {

                windowFocused = true;
            }
        }
    }

    //
    // Settings item callbacks
    //

    @Override
    public final void onRingtoneSelect(@NonNull SettingItem settingItem) {

        Uri existingUri;
        Uri defaultUri = null;
        String name = "";
        // The call-ringtone type is the starting value: an item matching none of the three keys
        // keeps it, along with a null default and an empty title, and leaves pendingSoundType as
        // it was.
        int actionType = RingtoneManager.TYPE_RINGTONE;

        if (settingItem.matchesKey(AppSettings.notificationRingtone)) {

            // The picker's default entry is the tone bundled in the app's raw resources, addressed
            // by its resource id under the app package.
            defaultUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notification_ringtone);
            name = getString(R.string.settings_view_chat_ringtone_title);
            pendingSoundType = SoundType.SOUND_NOTIFICATION;
            actionType = RingtoneManager.TYPE_NOTIFICATION;

        } else if (settingItem.matchesKey(AppSettings.audioCallRingtone)){

            defaultUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.audio_call_ringtone);
            name = getString(R.string.settings_view_audio_call_notification_ringtone_title);
            pendingSoundType = SoundType.SOUND_AUDIO;
            actionType = RingtoneManager.TYPE_RINGTONE;

        } else if (settingItem.matchesKey(AppSettings.videoCallRingtone)){

            defaultUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.video_call_ringtone);
            name = getString(R.string.settings_view_video_call_notification_ringtone_title);
            pendingSoundType = SoundType.SOUND_VIDEO;
            actionType = RingtoneManager.TYPE_RINGTONE;
        }

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, actionType);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, name);

        String uriString = "";
        BasePreference key = (BasePreference) settingItem.key;

        // Only a PreferenceStore key can supply the current value; for any other key uriString
        // stays empty.
        if (key instanceof PreferenceStore) {
            PreferenceStore prefStore = (PreferenceStore) key;
            uriString = prefStore.getStringValue();
        }

        // Uri.parse of an empty string still returns a non-null Uri, so the system fallback below
        // applies only when the stored value is null.
        existingUri = uriString != null ? Uri.parse(uriString) : null;

        if (existingUri == null) {

            // Call ringtones fall back to the system default ringtone, and notifications fall back
            // to the system default notification sound.
            existingUri = settingItem.matchesKey(AppSettings.audioCallRingtone) ||
                    settingItem.matchesKey(AppSettings.videoCallRingtone)
                    ? Settings.System.DEFAULT_RINGTONE_URI : Settings.System.DEFAULT_NOTIFICATION_URI;
        }
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUri);
        // Request code 2 is the only code onActivityResult accepts.
        startActivityForResult(intent, 2);
    }

    @Override
    public final void onSettingSelect(@NonNull SettingItem settingItem) {

    }

    @Override
    public final void onSettingChangeValue(@NonNull SettingItem settingItem, boolean check) {

        super.onSettingChangeValue(settingItem, check);

        int defaultMusic = 0;
        PreferenceStore pref = null;

        if (settingItem.matchesKey(AppSettings.notificationRingtone)) {

            defaultMusic = R.raw.notification_ringtone;
            pref = AppSettings.notificationRingtone;

        } else if (settingItem.matchesKey(AppSettings.audioCallRingtone)){

            defaultMusic = R.raw.audio_call_ringtone;
            pref = AppSettings.audioCallRingtone;

        } else if (settingItem.matchesKey(AppSettings.videoCallRingtone)){

            defaultMusic = R.raw.video_call_ringtone;
            pref = AppSettings.videoCallRingtone;
        }

        if (pref != null) {

            String uriString = pref.getStringValue();

            if (check && (uriString == null || uriString.isEmpty())) {

                uriString = "android.resource://" + this.getPackageName() + "/" + defaultMusic;
                pref.setStringValue(uriString);
                pref.save();
            }
        }

        // Before the first focus the adapter is not notified here.
        if (windowFocused) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ringtone selection has been done.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled picker, a different request code or a lost sound type ends the flow and
        // clears the pending type.
        if (resultCode != Activity.RESULT_OK || requestCode != 2 || pendingSoundType == null) {

            pendingSoundType = null;
            return;
        }

        final Uri picked = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

        // The picker returns null when "silent" is chosen: an empty sound is stored then, which
        // switches the sound off.
        final Uri uri = picked != null ? picked : Uri.EMPTY;
        if (uri != null) {

            // file:// URIs are ignored from Android N.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && uri.toString().startsWith("file://")) {

                return;
            }

            PreferenceStore pref = null;
            BooleanPreference boolPref = null;

            switch (pendingSoundType) {

                case SOUND_AUDIO:
                    pref = AppSettings.audioCallRingtone;
                    boolPref = AppSettings.audioCallRingtoneEnabled;
                    break;

                case SOUND_NOTIFICATION:
                    pref = AppSettings.notificationRingtone;
                    boolPref = AppSettings.notificationRingtoneEnabled;
                    break;

                case SOUND_VIDEO:
                    pref = AppSettings.videoCallRingtone;
                    boolPref = AppSettings.videoCallRingtoneEnabled;
                    break;

                default:
                    break;
            }

            // Each of the three cases sets pref and boolPref together, so a non-null boolPref
            // means pref is set too; an unknown type writes nothing.
            if (boolPref != null) {

                pref.setStringValue(uri.toString());

                String prefValue = pref.getStringValue();
                boolean boolValue = boolPref.getBooleanValue();

                // Keeps the enabled flag in line with the stored URI: an empty value, which is the
                // silent choice, turns the sound off, and a non-empty one turns it on.
                if (boolValue && (prefValue == null || prefValue.isEmpty())) {

                    boolPref.setBooleanValue(false);
                } else if (!boolValue && prefValue != null && !prefValue.isEmpty()) {

                    boolPref.setBooleanValue(true);
                }
                pref.save();
            }

            // The list is refreshed on the next resume.
            pendingRefresh = true;
        }
        pendingSoundType = null;
    }
}
