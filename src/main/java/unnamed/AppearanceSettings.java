package unnamed;

import android.content.Context;

import java.util.UUID;

/**
 * The conversation appearance being edited: a copy of a space's settings, the mode (2 light, 3 dark) whose keys are written, and the type of background that is edited.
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
        this.type = 2;
    }

    /**
     * Empty settings in the given mode, filled by load.
     */
    public AppearanceSettings(byte mode) {
        this.properties = new ServerConnection(null);
        this.mode = mode == 1 ? 2 : mode;
        this.type = this.mode;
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
}
