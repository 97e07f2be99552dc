package unnamed;

import java.util.HashMap;
import java.util.UUID;

/**
 * The settings of a space: its name, colour and flags (secret, hidden, what messages allow), and
 * named properties kept as text ("DisplayMode", "AllowEphemeralMessage", the conversation
 * appearance colours, ...).
 */
public class ServerConnection {
    public HashMap<String, String> content = new HashMap<>();
    /** The row of these settings in the database; null before they are stored. */
    public TableRowId databaseId;

    public String name;
    /** The space's colour, "#RRGGBB"; style, color and info all read it. */
    public String style;
    public String color;
    public String info;

    public boolean isSecret;
    public boolean hidden;
    public boolean allowCopyText = true;
    public boolean allowCopyFile = true;
    public boolean allowCopy = true;
    public boolean primaryOption;
    public boolean secondaryOption;

    public ServerConnection(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyle(String style) {
        this.style = style;
        this.color = style;
        this.info = style;
    }

    public synchronized String getString(String name, String defaultValue) {
        String value = content.get(name);
        return value != null ? value : defaultValue;
    }

    public synchronized boolean getBoolean(String name, boolean defaultValue) {
        String value = content.get(name);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /**
     * The UUID stored under the name, or null when there is none or it is not one.
     */
    public synchronized UUID getUuid(String name) {
        String value = content.get(name);
        if (value == null) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public synchronized void putString(String name, String value) {
        content.put(name, value);
    }

    public void putProperty(String name, String value) {
        putString(name, value);
    }

    public void putBoolean(String name, boolean value) {
        putString(name, Boolean.toString(value));
    }

    public void setBoolean(String name, boolean value) {
        putBoolean(name, value);
    }

    public void setIntProperty(int value, String name) {
        putString(name, Integer.toString(value));
    }

    public synchronized void removeProperty(String name) {
        content.remove(name);
    }

    /** Whether the messages of the space are sent as ephemeral ones. */
    public boolean ephemeral;
}
