package unnamed;

import android.content.Context;

import java.util.UUID;

/**
 * The conversation appearance being edited: a copy of a space's settings, the mode (2 light, 3 dark) whose keys are written, and the type of background that is edited (2 the dark one).
 */
public class AppearanceSettings {

    public final Object properties;
    public int mode;
    public int type;

    /**
     * Edits a copy of the space's settings, in light mode.
     */
    public AppearanceSettings(Context context, ServerConnection settings) {
        ServerConnection copy = new ServerConnection(settings == null ? null : settings.name);
        if (settings != null) {
            copy.content.putAll(settings.content);
            copy.setStyle(settings.color);
        }
        this.properties = copy;
        this.mode = 2;
    }

    /**
     * Empty settings in the given mode, filled by load.
     */
    public AppearanceSettings(byte mode) {
        this.properties = new ServerConnection(null);
        this.mode = mode == 1 ? 2 : mode;
    }

    /**
     * Takes the colours and images of the given appearance.
     */
    public void load(Context context, ServerConnection appearance) {
        if (appearance != null) {
            ServerConnection settings = (ServerConnection) this.properties;
            settings.content.putAll(appearance.content);
            settings.setStyle(appearance.color);
        }
    }

    /**
     * The id of the background image of the light (2) or dark (3) mode, or null.
     */
    public UUID getBackgroundImageId(int mode) {
        return ((ServerConnection) this.properties).getUuid(mode == 3 ? "DarkConversationBackgroundImage" : "ConversationBackgroundImage");
    }

    public void setColor(String color) {
        ((ServerConnection) this.properties).setStyle(color);
    }

    public int getMainColor() {
        String color = ((ServerConnection) this.properties).color;
        try {
            return color == null ? Theme.MAIN_COLOR : android.graphics.Color.parseColor(color);
        } catch (IllegalArgumentException exception) {
            return Theme.MAIN_COLOR;
        }
    }

    public int getBackgroundColor() {
        return getColor("ConversationBackgroundColor", Theme.BACKGROUND_COLOR);
    }

    public int getBackgroundTextColor() {
        return getColor("ConversationBackgroundText", Theme.TEXT_COLOR);
    }

    public int getMessageBackgroundColor() {
        return getColor("MessageBackgroundColor", Theme.messageBackgroundColor);
    }

    public int getPeerMessageBackgroundColor() {
        return getColor("PeerMessageBackgroundColor", Theme.peerMessageBackgroundColor);
    }

    public int getMessageBorderColor() {
        return getColor("MessageBorderColor", Theme.borderColor);
    }

    public int getPeerMessageBorderColor() {
        return getColor("PeerMessageBorderColor", Theme.peerMessageBorderColor);
    }

    public int getMessageTextColor() {
        return getColor("MessageTextColor", Theme.messageColor);
    }

    public int getPeerMessageTextColor() {
        return getColor("PeerMessageTextColor", Theme.peerMessageTextColor);
    }

    /**
     * The colour stored under the key of the current mode (Dark-prefixed in dark mode), else the theme's.
     */
    public int getColor(String key, int defaultColor) {
        String value = ((ServerConnection) this.properties).getString(this.mode == 2 ? key : "Dark" + key, null);
        try {
            return value == null ? defaultColor : Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return defaultColor;
        }
    }
}
