/*
 * Shows the app's settings screen: the activity styles a header and hosts one preference fragment
 * backed by the default SharedPreferences. The fragment picks a preference XML by SDK level, wires
 * rows to the system notification settings, a reset dialog and a save-directory chooser, then
 * listens to preference writes. Its listener keeps each ringtone value, its on/off flag and its
 * summary consistent, writing fallback values that re-enter the listener until nothing changes. On
 * Lollipop and later the save directory comes from a document-tree picker whose result is turned
 * into a path, document id and authority. Below Lollipop it comes from a typed path. The fragment
 * needs setActivity before any dialog, intent or query runs, which initView guarantees for both
 * new and restored fragments.
 */
package org.evroren.twinme.ui.settingsActivity;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import mobi.skred.app.R;

import unnamed.Theme;

import org.evroren.twinme.utils.ConfirmDialog;
import org.evroren.twinme.utils.FileUtils;
import org.evroren.twinme.utils.SharedFile;
import unnamed.TwinmeActivity;

/**
 * Hosts a single SettingsFragment in settings_activity_content and styles the back row and title
 * from Theme values.
 */
public class SettingsActivity extends TwinmeActivity {

    //
    // Lifecycle
    //

    private void initView() {

        setContentView(R.layout.settings_activity);

        View contentView = findViewById(R.id.settings_activity_content_view);
        contentView.setBackgroundColor(Theme.BACKGROUND_COLOR_WHITE);

        TextView backTextView = findViewById(R.id.settings_activity_back_text_view);
        backTextView.setTypeface(Theme.FONT_REGULAR34.typeface);
        backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_REGULAR34.size);
        backTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);

        View backClickableView = findViewById(R.id.settings_activity_back_clickable_view);
        backClickableView.setOnClickListener(view -> closeActivity());

        TextView titleView = findViewById(R.id.settings_activity_title_view);
        titleView.setTypeface(Theme.FONT_BOLD44.typeface);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BOLD44.size);
        titleView.setTextColor(Theme.FONT_COLOR_DEFAULT);

        // After a configuration change the framework re-creates the fragment from saved state
        // without its activity field. It is re-linked here, and adding a new fragment is skipped
        // so the container does not get a second preference list.
        Fragment restoredFragment = getFragmentManager().findFragmentById(R.id.settings_activity_content);
        if (restoredFragment instanceof SettingsFragment) {
            ((SettingsFragment) restoredFragment).setActivity(this);
            return;
        }

        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setActivity(this);
        getFragmentManager().beginTransaction().add(R.id.settings_activity_content, settingsFragment).commit();
    }

    private void closeActivity() {

        finish();
    }

    //
    // Override Activity methods
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initView();
    }

    /**
     * Registers itself as the SharedPreferences listener in onCreate and removes itself in
     * onDestroy, so only writes made while it exists update the rows.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * These strings must equal the android:key values in the preference XML files.
         * RingtonePreference switches on the three ringtone keys.
         */
        public static final String SETTINGS_ACTIVITY_NOTIFICATION_RINGTONE = "settings_activity_notification_ringtone";
        public static final String SETTINGS_ACTIVITY_NOTIFACTION_HAS_RINGTONE = "settings_activity_notification_has_ringtone";
        public static final String SETTINGS_ACTIVITY_AUDIOCALL_RINGTONE = "settings_activity_audio_call_ringtone";
        public static final String SETTINGS_ACTIVITY_AUDIOCALL_HAS_RINGTONE = "settings_activity_audio_call_has_ringtone";
        public static final String SETTINGS_ACTIVITY_VIDEOCALL_RINGTONE = "settings_activity_video_call_ringtone";
        public static final String SETTINGS_ACTIVITY_VIDEOCALL_HAS_RINGTONE = "settings_activity_video_call_has_ringtone";
        public static final String SETTINGS_ACTIVITY_DEFAULT_DIRECTORY_TO_SAVE_FILES = "settings_activity_default_directory_to_save_files";

        /**
         * Lets onActivityResult recognise the result of the directory picker started in
         * openDirectoryPicker.
         */
        private static final int PICK_LOCATION_REQUEST_CODE = 1;

        private SharedPreferences preferences;
        private RingtonePreference notificationRingtonePreference;
        private RingtonePreference audioCallRingtonePreference;
        private RingtonePreference videoCallRingtonePreference;
        private Preference defaultDirectoryPreference;
        private EditTextPreference defaultDirectoryEditPreference;

        /**
         * Null until setActivity is called. It is used for the reset dialog, the application
         * object, package data and the content resolver.
         */
        private SettingsActivity activity;

        void setActivity(SettingsActivity activity) {

            this.activity = activity;
        }

        //
        // Override PreferenceFragment methods
        //

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            super.onActivityResult(requestCode, resultCode, data);

            // Only a successful directory pick is handled. A cancelled pick leaves every stored
            // setting as it was.
            if (resultCode == Activity.RESULT_OK && requestCode == PICK_LOCATION_REQUEST_CODE) {
                SharedPreferences.Editor editor = preferences.edit();
                Uri uriToLoad = data.getData();

                String uriPath;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Turns the tree URI returned by the picker into a document URI for the tree's
                    // root folder, which both SharedFile and the query below use.
                    Uri docUriTree = DocumentsContract.buildDocumentUriUsingTree(uriToLoad, DocumentsContract.getTreeDocumentId(uriToLoad));

                    SharedFile sharedFile = new SharedFile(activity, docUriTree);

                    uriPath = sharedFile.getPath();

                    String[] projection = new String [] {
                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME
                    };

                    // The query is for the root folder document. The loop stores each row's id, so
                    // the last row wins. When SharedFile gave no path, the display name becomes
                    // the path, for example a folder shown as "Music" gives "/Music".
                    Cursor cursor = activity.getContentResolver().query(docUriTree, projection, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String documentId = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID));

                            if (uriPath == null) {
                                uriPath = "/" + cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
                            }

                            editor.putString("settings_activity_default_document_id_to_save_files", documentId);
                        }
                        cursor.close();
                    }

                } else {
                    uriPath = FileUtils.getPathFromUri(uriToLoad, activity);
                }

                // With no resolvable path the summary falls back to the public Downloads directory
                // path.
                if (uriPath != null) {
                    defaultDirectoryPreference.setSummary(uriPath);
                } else {
                    defaultDirectoryPreference.setSummary(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                }

                // The authority is stored only when the picker returned a URI.
                if (uriToLoad != null) {
                    editor.putString("settings_activity_default_uri_authority_to_save_files", uriToLoad.getAuthority());
                }

                // The stored directory is read back from the summary so that it includes the
                // Downloads fallback. The title repeats it, because the title is what the row
                // shows at startup.
                editor.putString(SETTINGS_ACTIVITY_DEFAULT_DIRECTORY_TO_SAVE_FILES, defaultDirectoryPreference.getSummary().toString());
                editor.apply();
                defaultDirectoryPreference.setTitle(defaultDirectoryPreference.getSummary().toString());
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            // Three layouts: one for O and later, one for Lollipop through N, and one for older
            // releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                addPreferencesFromResource(R.xml.settings_activity_android_o_fragment);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addPreferencesFromResource(R.xml.settings_activity_fragment);

            } else {
                addPreferencesFromResource(R.xml.settings_activity_android_14_fragment);
            }

            // The application's default preferences are the same store the preference rows persist
            // into, so picker and switch writes reach onSharedPreferenceChanged.
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

            // The casts require the XML to declare these keys with this package's
            // RingtonePreference. A missing row yields null, which updateRingtoneSummary ignores.
            notificationRingtonePreference = (RingtonePreference) findPreference(SETTINGS_ACTIVITY_NOTIFICATION_RINGTONE);
            audioCallRingtonePreference = (RingtonePreference) findPreference(SETTINGS_ACTIVITY_AUDIOCALL_RINGTONE);
            videoCallRingtonePreference = (RingtonePreference) findPreference(SETTINGS_ACTIVITY_VIDEOCALL_RINGTONE);

            // On Lollipop and later the directory row is a plain Preference that opens the
            // document-tree picker. Older releases use an EditTextPreference under the same key
            // where the path is typed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Preference systemPreferences = getPreferenceManager().findPreference("settings_system_preferences");
                if (systemPreferences != null) {
                    systemPreferences.setOnPreferenceClickListener(preference -> {

                        openNotificationSettings();

                        return true;
                    });
                }

                Preference resetPreferences = getPreferenceManager().findPreference("settings_reset_preferences");
                if (resetPreferences != null) {
                    resetPreferences.setOnPreferenceClickListener(preference -> {
                                showResetDialog();
                                return true;
                    });
                }

                defaultDirectoryPreference = getPreferenceManager().findPreference("settings_default_directory_preferences");
                if (defaultDirectoryPreference != null) {
                    // Shows the saved directory, or the Downloads path when nothing has been saved
                    // yet.
                    String directoryTitle = preferences.getString(SETTINGS_ACTIVITY_DEFAULT_DIRECTORY_TO_SAVE_FILES, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                    defaultDirectoryPreference.setTitle(directoryTitle);

                    defaultDirectoryPreference.setOnPreferenceClickListener(preference -> {

                        openDirectoryPicker();

                        return true;
                    });
                }
            } else {
                // The cast and the calls that follow require the older layout to declare this key
                // as an EditTextPreference.
                defaultDirectoryEditPreference = (EditTextPreference) getPreferenceManager().findPreference("settings_default_directory_preferences");

                String directoryTitle = preferences.getString(SETTINGS_ACTIVITY_DEFAULT_DIRECTORY_TO_SAVE_FILES, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                defaultDirectoryEditPreference.setTitle(directoryTitle);
                defaultDirectoryEditPreference.setSummary(directoryTitle);
            }

            // Initial summaries are set before the listener is registered, and later changes
            // arrive through onSharedPreferenceChanged.
            updateRingtoneSummary(notificationRingtonePreference);
            updateRingtoneSummary(audioCallRingtonePreference);
            updateRingtoneSummary(videoCallRingtonePreference);

            preferences.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {

            super.onDestroy();

            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // A changed on/off switch fills ringtonePreference with its fallback sound resId. A
            // changed ringtone fills hasRingtonePreference. preference is the row whose summary is
            // refreshed. Keys matching no case leave all of them null, and nothing happens.
            RingtonePreference preference = null;
            String ringtonePreference = null;
            String hasRingtonePreference = null;
            int resId = 0;

            switch (key) {
                case SETTINGS_ACTIVITY_NOTIFACTION_HAS_RINGTONE:
                    ringtonePreference = SETTINGS_ACTIVITY_NOTIFICATION_RINGTONE;
                    resId = R.raw.plucky;
                    preference = notificationRingtonePreference;
                    break;

                case SETTINGS_ACTIVITY_NOTIFICATION_RINGTONE:
                    hasRingtonePreference = SETTINGS_ACTIVITY_NOTIFACTION_HAS_RINGTONE;
                    preference = notificationRingtonePreference;
                    break;

                case SETTINGS_ACTIVITY_AUDIOCALL_HAS_RINGTONE:
                    ringtonePreference = SETTINGS_ACTIVITY_AUDIOCALL_RINGTONE;
                    resId = R.raw.solemn;
                    preference = audioCallRingtonePreference;
                    break;

                case SETTINGS_ACTIVITY_AUDIOCALL_RINGTONE:
                    hasRingtonePreference = SETTINGS_ACTIVITY_AUDIOCALL_HAS_RINGTONE;
                    preference = audioCallRingtonePreference;
                    break;

                case SETTINGS_ACTIVITY_VIDEOCALL_HAS_RINGTONE:
                    ringtonePreference = SETTINGS_ACTIVITY_VIDEOCALL_RINGTONE;
                    resId = R.raw.solemn;
                    preference = videoCallRingtonePreference;
                    break;

                case SETTINGS_ACTIVITY_VIDEOCALL_RINGTONE:
                    hasRingtonePreference = SETTINGS_ACTIVITY_VIDEOCALL_HAS_RINGTONE;
                    preference = videoCallRingtonePreference;
                    break;

                case "settings_default_directory_preferences":
                    // Blank or whitespace-only text falls back to the Downloads path. The
                    // effective path is copied into the save-directory key and into the title.
                    if (defaultDirectoryEditPreference.getText().trim().length() > 0) {
                        defaultDirectoryEditPreference.setSummary(defaultDirectoryEditPreference.getText());
                    } else {
                        defaultDirectoryEditPreference.setSummary(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                    }

                    SharedPreferences.Editor editor = preferences.edit();
                    // This write fires the listener again, but the save-directory key matches no
                    // case, so it ends there.
                    editor.putString(SETTINGS_ACTIVITY_DEFAULT_DIRECTORY_TO_SAVE_FILES, defaultDirectoryEditPreference.getSummary().toString());
                    editor.apply();

                    defaultDirectoryEditPreference.setTitle(defaultDirectoryEditPreference.getSummary().toString());
                    break;
            }

            // When a sound switch is on and no ringtone is stored, the bundled sound's
            // android.resource URI is written. For example, turning on notification sound with an
            // empty ringtone stores plucky. That write re-enters the listener under the ringtone
            // key, where the flag is already true and the ringtone non-empty, so nothing more is
            // written.
            if (ringtonePreference != null) {
                // A missing flag counts as on.
                boolean hasRingtone = preferences.getBoolean(key, true);
                String ringtone = preferences.getString(ringtonePreference, null);
                if (hasRingtone && (ringtone == null || ringtone.equals(""))) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(ringtonePreference, ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getActivity().getPackageName() + "/" + resId);
                    editor.apply();

                }

                // Brings the switch row in line with the stored flag, which the sync block below
                // may have written rather than the user.
                TwoStatePreference twoStatePreferences = (TwoStatePreference) findPreference(key);
                if (twoStatePreferences != null) {
                    twoStatePreferences.setChecked(hasRingtone);
                }
            }

            // Keep the has-ringtone flag in sync with the selected ringtone
            if (hasRingtonePreference != null) {
                // Picking Silent in the platform ringtone picker persists an empty string, so the
                // flag is turned off. Picking a sound while the flag is off turns it on. Each flag
                // write re-enters under the flag key, where the values already agree and no
                // further write follows.
                String ringtone = preferences.getString(key, null);
                boolean hasRingtone = preferences.getBoolean(hasRingtonePreference, true);
                if (hasRingtone && (ringtone == null || ringtone.equals(""))) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(hasRingtonePreference, false);
                    editor.apply();
                } else if (!hasRingtone && ringtone != null && ringtone.length() > 0) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(hasRingtonePreference, true);
                    editor.apply();
                }
            }

            // Refreshes the row for either kind of change, after any fallback writes made above.
            if (preference != null) {
                updateRingtoneSummary(preference);
            }
        }

        //
        // Private methods
        //

        private void showResetDialog() {

            // Cancel only dismisses. OK dismisses, resets the application's preferences and closes
            // the settings screen. The empty cancel listener does nothing when the dialog is
            // cancelled.
            final ConfirmDialog confirmDialog = new ConfirmDialog(activity);

            confirmDialog.setOnCancelListener(dialog -> {
            });

            confirmDialog.init(getString(R.string.settings_activity_reset_preferences_title),
                    Html.fromHtml(getString(R.string.settings_activity_reset_preferences_message)),
                    getString(R.string.application_cancel),
                    getString(R.string.application_ok), confirmDialog::dismiss, () -> {

                        confirmDialog.dismiss();

                        activity.getTwinmeApplication().resetPreferences();
                        activity.finish();
                    });

            confirmDialog.show();
        }

        private void openNotificationSettings() {

            Intent intent = new Intent();

            // O and later pass the package through the public EXTRA_APP_PACKAGE. Lollipop through
            // N pass the package and uid under the "app_package" and "app_uid" extra names.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            }

            startActivity(intent);
        }

        private void updateRingtoneSummary(RingtonePreference preference) {

            if (preference == null) {
                return;
            }

            String key = preference.getKey();
            String value = preferences.getString(key, null);

            Uri ringtoneUri = null;
            if (value != null) {
                ringtoneUri = Uri.parse(value);
            }

            // Any android.resource URI counts as default, because only the bundled fallback sounds
            // are stored in that form.
            boolean isDefaultRingtone = value != null && value.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE + "://");
            boolean hasRingtone;
            switch (key) {
                case SETTINGS_ACTIVITY_NOTIFICATION_RINGTONE:
                    hasRingtone = preferences.getBoolean(SETTINGS_ACTIVITY_NOTIFACTION_HAS_RINGTONE, true);
                    if (!isDefaultRingtone) {
                        // The notification row compares against the system default notification
                        // URI, and the call rows compare against the default ringtone URI.
                        isDefaultRingtone = ringtoneUri != null && ringtoneUri.equals(Settings.System.DEFAULT_NOTIFICATION_URI);
                    }
                    break;

                case SETTINGS_ACTIVITY_AUDIOCALL_RINGTONE:
                    hasRingtone = preferences.getBoolean(SETTINGS_ACTIVITY_AUDIOCALL_HAS_RINGTONE, true);
                    if (!isDefaultRingtone) {
                        isDefaultRingtone = ringtoneUri != null && ringtoneUri.equals(Settings.System.DEFAULT_RINGTONE_URI);
                    }
                    break;

                case SETTINGS_ACTIVITY_VIDEOCALL_RINGTONE:
                    hasRingtone = preferences.getBoolean(SETTINGS_ACTIVITY_VIDEOCALL_HAS_RINGTONE, true);
                    if (!isDefaultRingtone) {
                        isDefaultRingtone = ringtoneUri != null && ringtoneUri.equals(Settings.System.DEFAULT_RINGTONE_URI);
                    }
                    break;

                default:
                    return;
            }

            if (!hasRingtone || value == null || value.equals("")) {
                preference.setSummary(getString(R.string.settings_activity_silent_sound));
            } else if (isDefaultRingtone) {
                preference.setSummary(getString(R.string.settings_activity_default_sound));
            } else {
                // When RingtoneManager returns no ringtone or no title, the previous summary is
                // left in place.
                Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), ringtoneUri);
                if (ringtone != null) {
                    String ringtoneName = ringtone.getTitle(preference.getContext());
                    if (ringtoneName != null) {
                        preference.setSummary(ringtoneName);
                    }
                }
            }
        }

        /**
         * Only on Lollipop and later: opens the document-tree picker with the SHOW_ADVANCED extra
         * set. On O and later it starts at the application's default directory URI. The result
         * comes back to onActivityResult under PICK_LOCATION_REQUEST_CODE. On older releases the
         * method does nothing.
         */
        private void openDirectoryPicker() {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, activity.getTwinmeApplication().getDefaultDirectoryUri());
                }

                startActivityForResult(intent, PICK_LOCATION_REQUEST_CODE);
            }
        }
    }
}
