package style;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.ServerConnection;
import unnamed.Theme;

/**
 * The colours of a conversation's messages, read from its appearance settings in the light or
 * the dark variant that the device uses; a setting that is missing keeps the theme's colour.
 */
public class AppearanceHelper {

    private final int messageTextColor;
    private final int peerMessageTextColor;

    /**
     * The theme's colours, for a conversation whose settings are not known.
     */
    public AppearanceHelper() {

        this.messageTextColor = Theme.MESSAGE_TEXT_COLOR;
        this.peerMessageTextColor = Theme.MESSAGE_TEXT_COLOR;
    }

    public AppearanceHelper(@NonNull Context context, @Nullable ServerConnection settings) {

        boolean dark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        String prefix = dark ? "Dark" : "";
        this.messageTextColor = getColor(settings, prefix + "MessageTextColor");
        this.peerMessageTextColor = getColor(settings, prefix + "PeerMessageTextColor");
    }

    /**
     * The text colour of the user's messages, or of the other side's ones.
     */
    public int getTextColor(boolean peer) {

        return peer ? this.peerMessageTextColor : this.messageTextColor;
    }

    private static int getColor(@Nullable ServerConnection settings, @NonNull String name) {

        String value = settings == null ? null : settings.getString(name, null);
        if (value == null) {
            return Theme.MESSAGE_TEXT_COLOR;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return Theme.MESSAGE_TEXT_COLOR;
        }
    }
}
