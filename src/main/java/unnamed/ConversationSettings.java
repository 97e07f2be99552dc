package unnamed;

import java.util.Map;

/**
 * The settings of a conversation, read from their named values; a missing one gives the default.
 */
public class ConversationSettings {

    public final Map<String, String> attributes;

    public ConversationSettings(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getString(String name, String defaultValue) {
        String value = attributes == null ? null : attributes.get(name);
        return value == null ? defaultValue : value;
    }

    public boolean getBooleanSetting(String name, boolean defaultValue) {
        String value = getString(name, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
