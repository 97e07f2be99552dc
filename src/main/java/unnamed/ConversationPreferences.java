package unnamed;

import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * The values kept for one conversation (its draft), stored under the conversation's id.
 */
public class ConversationPreferences {

    public final SharedPreferences preferences;
    public final String prefix;

    public ConversationPreferences(SharedPreferences preferences, UUID conversationId) {
        this.preferences = preferences;
        this.prefix = conversationId + ".";
    }

    public String getString(String name, String defaultValue) {
        return preferences.getString(prefix + name, defaultValue);
    }

    /**
     * Saves the value on the given executor, off the caller's thread.
     */
    public void putString(String name, String value, Executor executor) {
        executor.execute(() -> preferences.edit().putString(prefix + name, value).apply());
    }
}
