/*
 * Extends the platform ringtone preference so the picker it opens offers one of the app's bundled
 * raw sounds as its default entry, chosen by this preference's key. If the stored ringtone is that
 * bundled sound, the picker is told the current choice is the system default ringtone URI instead.
 */
package org.evroren.twinme.ui.settingsActivity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;

import mobi.skred.app.R;

public class RingtonePreference extends android.preference.RingtonePreference {

    /**
     * Read once from the XML attributes during construction. The switch in
     * onPrepareRingtonePickerIntent matches it against the fragment's key constants.
     */
    private final String key;

    public RingtonePreference(Context context, AttributeSet attrs) {

        super(context, attrs);

        key = getKey();
    }

    @Override
    protected void onPrepareRingtonePickerIntent(Intent ringtonePickerIntent) {
        super.onPrepareRingtonePickerIntent(ringtonePickerIntent);

        // The currently persisted ringtone URI, or null if none is stored.
        Uri existingUri = onRestoreRingtone();
        Uri defaultUri = null;
        // Notification uses plucky, and both call kinds use solemn, each as an android.resource
        // URI. Any other key leaves defaultUri null, so no default extra is added.
        switch (key) {
            case SettingsActivity.SettingsFragment.SETTINGS_ACTIVITY_NOTIFICATION_RINGTONE:
                defaultUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext().getPackageName() + "/" + R.raw.plucky);
                ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUri);
                break;

            case SettingsActivity.SettingsFragment.SETTINGS_ACTIVITY_AUDIOCALL_RINGTONE:
                defaultUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext().getPackageName() + "/" + R.raw.solemn);
                ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUri);
                break;

            case SettingsActivity.SettingsFragment.SETTINGS_ACTIVITY_VIDEOCALL_RINGTONE:
                defaultUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext().getPackageName() + "/" + R.raw.solemn);
                ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUri);
                break;
        }

        // A stored value equal to the bundled sound is reported to the picker as
        // Settings.System.DEFAULT_RINGTONE_URI, so the picker treats the current choice as its
        // default entry rather than as an unknown URI.
        if (existingUri != null && existingUri.equals(defaultUri)) {
            ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_RINGTONE_URI);
        }
    }
}
