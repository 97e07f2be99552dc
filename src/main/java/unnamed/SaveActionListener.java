/*
 * Applies the appearance screen's edits when save is tapped, and only if the screen has changes.
 * For a space or the default settings it loads the screen's service with the settings, the new
 * image and the removal flags, then starts its work. Otherwise it packs the color, sixteen color
 * values and the background image paths into a result intent and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.spaces.ConversationAppearanceActivity;

/**
 * The save action of the appearance screen (12): a space's or the default settings are stored through the screen's service;
 * otherwise the appearance goes back to the caller under the extras that the screen reads.
 */
public final class SaveActionListener implements View.OnClickListener {
    /**
     * Each key is sent twice, as is and with a "Dark" prefix, so these eight names give sixteen
     * color extras.
     */
    public static final String[] COLOR_KEYS = {"ConversationBackgroundColor", "ConversationBackgroundText", "MessageBackgroundColor", "PeerMessageBackgroundColor",
            "MessageBorderColor", "PeerMessageBorderColor", "MessageTextColor", "PeerMessageTextColor"};

    public final ConversationAppearanceActivity activity;
    public final byte action;

    public SaveActionListener(ConversationAppearanceActivity activity, byte action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        ConversationAppearanceActivity activity = this.activity;
        if (!activity.hasChanges) {
            return;
        }
        // The settings object is read both for the service and for the extras; it is not copied.
        ServerConnection settings = (ServerConnection) activity.appearanceSettings.properties;
        if (activity.space != null || activity.defaultSpaceSettings) {
            ConversationPresenterHolder service = activity.spaceService;
            service.settings = settings;
            service.space = activity.space;
            // The bitmap goes to the service only when the image was changed; otherwise
            // customImage is null and the 16 flag stays off.
            service.customImage = activity.imageChanged ? activity.conversationBackgroundBitmap : null;
            service.restoreLight = activity.lightBackgroundRemoved;
            service.restoreDark = activity.darkBackgroundRemoved;
            // Example: the default settings with an unchanged image add 0 | 256 = 256 to work; a
            // space with a new image adds 16 | 4 = 20.
            service.work |= (service.customImage != null ? 16 : 0) | (activity.space != null ? 4 : 256);
            // These bits are cleared from state before onOperation runs, so the requested steps
            // start from this save.
            service.state &= ~(16 | 32 | 4 | 256 | 512);
            service.started = true;
            service.showProgress();
            service.onOperation();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.Color", settings.color);
        for (String key : COLOR_KEYS) {
            // A missing value reads as "0" and becomes 0; a stored value that is not an integer
            // makes parseInt throw NumberFormatException.
            intent.putExtra(key, Integer.parseInt(settings.getString(key, "0")));
            intent.putExtra("Dark" + key, Integer.parseInt(settings.getString("Dark" + key, "0")));
        }
        // A removed light background sends no path, even if its file is still set.
        if (activity.conversationBackgroundFile != null && !activity.lightBackgroundRemoved) {
            intent.putExtra("ConversationBackgroundImage", activity.conversationBackgroundFile.getPath());
        }
        if (activity.darkConversationBackgroundFile != null && !activity.darkBackgroundRemoved) {
            intent.putExtra("DarkConversationBackgroundImage", activity.darkConversationBackgroundFile.getPath());
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
