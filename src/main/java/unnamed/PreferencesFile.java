/*
 * Wraps one named SharedPreferences file. Writes go to a lazily created editor and reach the file
 * only through apply. Reads return strings or ints and fall back to defaults rather than throwing
 * when a value was stored with another type.
 */
package unnamed;

import android.content.SharedPreferences;

public final class PreferencesFile {
    public final String name;

    public final SharedPreferences preferences;
    /**
     * Stays null until the first write. apply does not clear it, so later writes keep using the
     * same editor.
     */
    public SharedPreferences.Editor editor = null;

    public PreferencesFile(SharedPreferences preferences, String name) {
        this.name = name;
        this.preferences = preferences;
    }

    public final SharedPreferences.Editor getEditor() {
        if (this.editor == null) {
            this.editor = this.preferences.edit();
        }

        return this.editor;
    }

    /**
     * For Integer, Long, Boolean and Float keys, a missing or mistyped value gives that type's
     * zero as text, "0", "false" or "0.0", and defaultValue is ignored. defaultValue only applies
     * to other keys that are missing from the file.
     */
    public final String readValueAsString(TypedKey key, String defaultValue) {
        if (key.type == Integer.class) {
            return String.valueOf(this.readInt(0, key.keyName));
        }
        if (key.type == Long.class) {
            long value = 0;
            try {
                value = this.preferences.getLong(key.keyName, 0);
            } catch (ClassCastException ignored) {
            }

            return String.valueOf(value);
        }
        if (key.type == Boolean.class) {
            boolean value = false;
            try {
                value = this.preferences.getBoolean(key.keyName, false);
            } catch (ClassCastException ignored) {
            }

            return String.valueOf(value);
        }
        if (key.type == Float.class) {
            float value = 0.0f;
            try {
                value = this.preferences.getFloat(key.keyName, 0.0f);
            } catch (ClassCastException ignored) {
            }

            return String.valueOf(value);
        }

        String value;
        try {
            value = this.preferences.getString(key.keyName, defaultValue);
        } catch (ClassCastException ignored) {
            // When the stored value is not a string, the other getters are tried in turn: long,
            // float, boolean, then int. For example, a stored int 7 fails the first four and gives
            // "7". If none match, the result is "".
            try {
                value = String.valueOf(this.preferences.getLong(key.keyName, 0));
            } catch (ClassCastException ignored2) {
                try {
                    value = String.valueOf(this.preferences.getFloat(key.keyName, 0.0f));
                } catch (ClassCastException ignored3) {
                    try {
                        value = String.valueOf(this.preferences.getBoolean(key.keyName, false));
                    } catch (ClassCastException ignored4) {
                        try {
                            value = String.valueOf(this.preferences.getInt(key.keyName, 0));
                        } catch (ClassCastException ignored5) {
                            value = "";
                        }
                    }
                }
            }
        }

        return value;
    }

    /**
     * Only stages the value; nothing reaches the file until apply.
     */
    public final void setInt(int value, String key) {
        this.getEditor().putInt(key, value);
    }

    /**
     * Does nothing if no write was ever staged; otherwise it hands the staged writes to the
     * editor's asynchronous apply.
     */
    public final void apply() {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Returns defaultValue both when the key is absent and when it holds a non-int value.
     */
    public final int readInt(int defaultValue, String key) {
        try {
            return this.preferences.getInt(key, defaultValue);
        } catch (ClassCastException ignored) {
            return defaultValue;
        }
    }
}
