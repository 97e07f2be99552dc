package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The settings of a space: its name, colour and flags (secret, hidden, what messages allow), and
 * named properties kept as text ("DisplayMode", "AllowEphemeralMessage", the conversation
 * appearance colours, ...). Stored, they are a repository object of their own that their space
 * names.
 */
public class ServerConnection implements ContactEntry {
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

    /** The id of these settings as a repository object; null before they are stored. */
    public UUID id;

    /**
     * Takes the values of the settings given: what the stored copy of edited settings starts with.
     */
    public synchronized void bindServerConnection(ServerConnection settings) {
        name = settings.name;
        style = settings.style;
        color = settings.color;
        info = settings.info;
        isSecret = settings.isSecret;
        hidden = settings.hidden;
        allowCopyText = settings.allowCopyText;
        allowCopyFile = settings.allowCopyFile;
        allowCopy = settings.allowCopy;
        primaryOption = settings.primaryOption;
        secondaryOption = settings.secondaryOption;
        ephemeral = settings.ephemeral;
        content.putAll(settings.content);
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public TableRowId getRowId() {
        return databaseId;
    }

    /** Settings have no twincodes and belong to no other object. */
    @Override
    public Connection2 getTwincode() {
        return null;
    }

    @Override
    public UUID getTwincodeId() {
        return null;
    }

    @Override
    public TwincodeInbound getTwincodeInbound() {
        return null;
    }

    @Override
    public ContactEntry getConnection() {
        return null;
    }

    @Override
    public Connection2 getPeerConnection() {
        return null;
    }

    /**
     * The attributes that the settings are stored with: the name, the colour, the flags and the
     * named properties.
     */
    @Override
    public synchronized ArrayList<AttributeNameValue> getAttributes(boolean all) {
        ArrayList<AttributeNameValue> attributes = new ArrayList<>();
        if (name != null) {
            attributes.add(new StringAttribute("name", name));
        }
        if (style != null) {
            attributes.add(new StringAttribute("style", style));
        }
        attributes.add(new StringAttribute("secret", Boolean.toString(isSecret)));
        attributes.add(new StringAttribute("hidden", Boolean.toString(hidden)));
        attributes.add(new StringAttribute("allowCopyText", Boolean.toString(allowCopyText)));
        attributes.add(new StringAttribute("allowCopyFile", Boolean.toString(allowCopyFile)));
        attributes.add(new StringAttribute("allowCopy", Boolean.toString(allowCopy)));
        attributes.add(new StringAttribute("primaryOption", Boolean.toString(primaryOption)));
        attributes.add(new StringAttribute("secondaryOption", Boolean.toString(secondaryOption)));
        attributes.add(new StringAttribute("ephemeral", Boolean.toString(ephemeral)));
        ArrayList<AttributeNameValue> properties = new ArrayList<>();
        for (Map.Entry<String, String> entry : content.entrySet()) {
            properties.add(new StringAttribute(entry.getKey(), entry.getValue()));
        }
        attributes.add(new ListAttribute("properties", properties));
        return attributes;
    }

    /**
     * Takes the values that the settings were stored with.
     */
    public synchronized void readAttributes(List<AttributeNameValue> attributes) {
        String storedStyle = AttributeNameValue.getString("style", attributes);
        if (storedStyle != null) {
            setStyle(storedStyle);
        }
        isSecret = readFlag("secret", isSecret, attributes);
        hidden = readFlag("hidden", hidden, attributes);
        allowCopyText = readFlag("allowCopyText", allowCopyText, attributes);
        allowCopyFile = readFlag("allowCopyFile", allowCopyFile, attributes);
        allowCopy = readFlag("allowCopy", allowCopy, attributes);
        primaryOption = readFlag("primaryOption", primaryOption, attributes);
        secondaryOption = readFlag("secondaryOption", secondaryOption, attributes);
        ephemeral = readFlag("ephemeral", ephemeral, attributes);
        AttributeNameValue properties = AttributeNameValue.findByName("properties", attributes);
        if (properties != null && properties.value instanceof List) {
            for (Object item : (List<?>) properties.value) {
                AttributeNameValue property = (AttributeNameValue) item;
                content.put(property.name, (String) property.value);
            }
        }
    }

    private static boolean readFlag(String name, boolean defaultValue, List<AttributeNameValue> attributes) {
        String value = AttributeNameValue.getString(name, attributes);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }
}
