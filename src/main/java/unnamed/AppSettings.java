package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings of the app, kept in its preferences file. Each setting reads the file when it is
 * asked and returns its default while the file is not open.
 */
public final class AppSettings {

    /** A setting that is on or off. */
    public static final class Toggle {

        public final String key;
        public final boolean defaultValue;

        public Toggle(String key, boolean defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public final boolean getBoolean() {
            PreferencesFile store = preferenceStore;
            if (store == null) {
                return defaultValue;
            }
            try {
                return store.preferences.getBoolean(key, defaultValue);
            } catch (ClassCastException e) {
                return defaultValue;
            }
        }

        public final boolean isEnabled() {
            return getBoolean();
        }

        public final void setEnabled(boolean enabled) {
            PreferencesFile store = preferenceStore;
            if (store != null) {
                store.getEditor().putBoolean(key, enabled);
                store.apply();
            }
        }

        public final void reset() {
            reset(true);
        }

        /**
         * Goes back to the default; the file is written now when apply is true, else with the next
         * apply.
         */
        public final void reset(boolean apply) {
            removeValue(key, apply);
        }
    }

    /** A setting that holds one of several numbered choices. */
    public static final class Choice {

        public final String key;
        public final int defaultValue;

        public Choice(String key, int defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public final int getValue() {
            PreferencesFile store = preferenceStore;
            return store == null ? defaultValue : store.readInt(defaultValue, key);
        }

        public final int getIndex() {
            return getValue();
        }

        public final int getMode() {
            return getValue();
        }

        public final void setValue(int value) {
            PreferencesFile store = preferenceStore;
            if (store != null) {
                store.setInt(value, key);
                store.apply();
            }
        }

        public final void reset() {
            removeValue(key, true);
        }
    }

    /** A setting that holds a text. */
    public static final class Text {

        public final String key;
        public final String defaultValue;

        public Text(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public final String getString() {
            PreferencesFile store = preferenceStore;
            if (store == null) {
                return defaultValue;
            }
            try {
                return store.preferences.getString(key, defaultValue);
            } catch (ClassCastException e) {
                return defaultValue;
            }
        }

        public final String getValue() {
            return getString();
        }

        public final void setValue(String value) {
            PreferencesFile store = preferenceStore;
            if (store != null) {
                store.getEditor().putString(key, value);
                store.apply();
            }
        }

        public final void reset() {
            removeValue(key, true);
        }
    }

    public static PreferencesFile preferenceStore;

    public static final AppSettings instance = new AppSettings();

    public static final PreferenceStore preferences = new PreferenceStore("911023be-516e-46e1-b4c7-9d9fd53c3e3e", "preferences", null);
    public static final PreferenceStore notificationRingtone = new PreferenceStore("79278456-e86e-47db-b268-81829f87337c", "notificationRingtone", null);
    public static final PreferenceStore audioCallRingtone = new PreferenceStore("87a130c8-d00a-4ce0-b13e-05389fea5b24", "audioCallRingtone", null);
    public static final PreferenceStore videoCallRingtone = new PreferenceStore("cc196669-a9ce-46d7-8067-577532993899", "videoCallRingtone", null);
    public static final BooleanPreference notificationRingtoneEnabled = new BooleanPreference("071d6e00-be08-4c8d-b8ba-a0c702502478", "notificationRingtoneEnabled", true);
    public static final BooleanPreference audioCallRingtoneEnabled = new BooleanPreference("bd71e5d9-c340-43b6-bcfd-94c0f47a6480", "audioCallRingtoneEnabled", true);
    public static final BooleanPreference videoCallRingtoneEnabled = new BooleanPreference("faac19e0-69ef-4aa5-bde4-016dcebeae5e", "videoCallRingtoneEnabled", true);
    public static final BooleanPreference enabledPreference = new BooleanPreference("ea6149d2-14f3-45ad-be58-6e60324961ba", "callOptionsEnabled", true);
    public static final BooleanPreference restoreRequired = new BooleanPreference("e31c38d7-2a85-4a5e-b101-c04bf17383aa", "restoreRequired", false);
    public static final BooleanPreference hasMultipleEntries = new BooleanPreference("bdbb92d4-4c1e-45a9-bf17-cb5b47a2ea44", "hasMultipleEntries", false);
    /** The subscription accepted through an invitation, and the file of its avatar. */
    public static final PreferenceStore subscriptionId = new PreferenceStore("dbd60e2f-e723-4bea-b9f6-28f2976f66dc", "subscriptionId", null);
    public static final PreferenceStore subscriptionAvatarPath = new PreferenceStore("dcb7ba30-7f00-461b-b65c-7856bd79e7ed", "subscriptionAvatarPath", null);

    public static final Toggle NOTIFICATIONS = new Toggle("notifications", true);
    public static final Toggle HIDE_CONTENT = new Toggle("hideContent", false);
    public static final Toggle CALL_ANIMATION = new Toggle("callAnimation", true);
    public static final Toggle HAPTIC_FEEDBACK = new Toggle("hapticFeedback", true);
    public static final Toggle hapticFeedback = HAPTIC_FEEDBACK;
    public static final Toggle lockScreen = new Toggle("lockScreen", false);
    public static final Toggle callRestrictionWarning = new Toggle("callRestrictionWarning", true);
    public static final Toggle hideNotificationWarning = new Toggle("hideNotificationWarning", false);
    public static final Toggle defaultPrimaryOption = new Toggle("defaultPrimaryOption", true);
    public static final Toggle defaultSecondaryOption = new Toggle("defaultSecondaryOption", true);
    public static final Toggle privacyModeEnabled = new Toggle("privacyMode", false);
    public static final Toggle shortcutsEnabled = new Toggle("shortcuts", true);
    public static final Toggle showLocationMap = new Toggle("showLocationMap", true);
    public static final Toggle messageNotifications = new Toggle("messageNotifications", true);
    public static final Toggle callNotifications = new Toggle("callNotifications", true);
    public static final Toggle groupNotifications = new Toggle("groupNotifications", true);
    public static final Toggle messageSound = new Toggle("messageSound", true);
    public static final Toggle callSound = new Toggle("callSound", true);
    public static final Toggle messageVibration = new Toggle("messageVibration", true);
    public static final Toggle callVibration = new Toggle("callVibration", true);
    public static final Toggle displayNotificationContent = new Toggle("displayNotificationContent", true);
    public static final Toggle notificationLight = new Toggle("notificationLight", true);
    public static final Toggle DEBUG_OPTION_1 = new Toggle("debugOption1", false);
    public static final Toggle DEBUG_OPTION_2 = new Toggle("debugOption2", false);
    public static final Toggle DEBUG_OPTION_3 = new Toggle("debugOption3", false);
    public static final Toggle DEBUG_OPTION_4 = new Toggle("debugOption4", false);
    public static final Toggle DEBUG_OPTION_5 = new Toggle("debugOption5", false);
    public static final Toggle DEBUG_OPTION_6 = new Toggle("debugOption6", false);
    public static final Toggle DEBUG_OPTION_7 = new Toggle("debugOption7", false);
    public static final Toggle DEBUG_OPTION_8 = new Toggle("debugOption8", false);
    public static final Toggle DEBUG_OPTION_9 = new Toggle("debugOption9", false);
    public static final Toggle DEBUG_OPTION_10 = new Toggle("debugOption10", false);
    public static final Toggle DEBUG_OPTION_11 = new Toggle("debugOption11", false);
    public static final Toggle DEBUG_OPTION_12 = new Toggle("debugOption12", false);
    public static final Toggle DEBUG_OPTION_13 = new Toggle("debugOption13", false);
    public static final Toggle DEBUG_OPTION_14 = new Toggle("debugOption14", false);
    public static final Toggle DEBUG_OPTION_15 = new Toggle("debugOption15", false);
    public static final Toggle DEBUG_OPTION_16 = new Toggle("debugOption16", false);

    /** 0 follows the system night mode, 1 is light, 2 is dark. */
    public static final Choice displayMode = new Choice("displayMode", 0);
    public static final Choice themeMode = displayMode;
    public static final Choice themeSetting = displayMode;
    /** 0 follows the system font scale. */
    public static final Choice fontSize = new Choice("fontSize", 0);
    public static final Choice profileUpdateMode = new Choice("profileUpdateMode", 0);

    /** Dates in seconds: when the app was installed, when the notification warning was last shown. */
    public static final Analytics installDate = new Analytics("installDate", 0);
    public static final Analytics lastNotificationWarning = new Analytics("lastNotificationWarning", 0);
    // When the last backup was written, in seconds.
    public static final Analytics lastBackupTime = new Analytics("lastBackupTime", 0);

    public static final Text VERSION = new Text("version", null);
    public static final Text subscriptionCode = new Text("subscriptionCode", null);
    public static final Text spaceColor = new Text("spaceColor", null);
    /** The id of the default settings as stored, which a new start reads back. */
    public static final Text defaultSettingsId = new Text("defaultSettingsId", null);

    private AppSettings() {
    }

    /**
     * Opens the app's default preferences file; the settings read and write it from then on.
     */
    public static synchronized void init(Context context) {
        if (preferenceStore == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
            preferenceStore = new PreferencesFile(sharedPreferences, "");
        }
    }

    /** The switch of a ringtone: whether its sound plays; null for any other preference. */
    public static BooleanPreference ringtoneEnabled(Object ringtone) {
        return ringtone == notificationRingtone ? notificationRingtoneEnabled : ringtone == audioCallRingtone ? audioCallRingtoneEnabled : ringtone == videoCallRingtone ? videoCallRingtoneEnabled : null;
    }

    public final int getThemeMode() {
        return displayMode.getValue();
    }

    static void removeValue(String key, boolean apply) {
        PreferencesFile store = preferenceStore;
        if (store != null) {
            store.getEditor().remove(key);
            if (apply) {
                store.apply();
            }
        }
    }

    /**
     * Whether the space onboarding still has to be shown the first time the spaces tab opens.
     */
    public static final BooleanPreference showCreateSpace = new BooleanPreference("c1101d7b-cd39-4db2-9088-7d97bf6f0b3d", "showCreateSpace", true);

    /**
     * The features whose coach mark the user has seen, one bit per feature.
     */
    public static final Choice featuresSeen = new Choice("featuresSeen", 0);

    /** How messages are sent and how they are shown, as chosen in the messages settings. */
    public static final Choice messageSendOption = new Choice("messageSendOption", 0);
    public static final Choice messageDisplayOption = new Choice("messageDisplayOption", 0);

    /** The connection mode of calls: all paths, relay only, or TURN servers. */
    public static final EnumSetting connectionModeSetting = new EnumSetting("connectionMode", ConnectionMode.ALL);
    /** Whether calls may connect directly and on the local network; relay-only mode turns both off. */
    public static final Toggle directConnection = new Toggle("directConnection", true);
    public static final Toggle localConnection = new Toggle("localConnection", true);
    /** What is done with a contact that a peer shares; asked first until the user chooses. */
    public static final EnumSetting CONTACT_SHARE_POLICY = new EnumSetting("contactSharePolicy", SharePolicy.ASK);

    public static final SettingsStore store = SettingsStore.INSTANCE;
    /** The most people in a call (0: no limit). */
    public static final SettingEntry maxOccupants = new SettingEntry("maxOccupants", new IntegerSettingValue(0));

    /** Whether the first invitation screen still has to be shown after the first profile is made. */
    public static final BooleanPreference showFirstInvite = new BooleanPreference("87f2f42f-f8ad-48a4-9fff-51e70e12e71b", "showFirstInvite", true);
}
