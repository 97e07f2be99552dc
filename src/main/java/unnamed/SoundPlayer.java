package unnamed;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * Plays the sound of a conversation event, when the user's setting for it is on.
 */
public final class SoundPlayer {

    private SoundPlayer() {
    }

    public static void play(SoundEvent event, Context context, AppSettings.Toggle setting) {
        if (setting == null || !setting.isEnabled()) {
            return;
        }
        Uri uri = TwinmeApplicationImpl.getInstance(context).getSoundUri(event.ordinal());
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
