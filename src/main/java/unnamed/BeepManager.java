package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;

/**
 * The sound the scanner plays when it reads a code: the device's notification sound, prepared
 * ahead, and only when the ringer is in normal mode. The scanner starts it under this object's
 * lock and sets closed when it lets it go.
 */
public final class BeepManager implements MediaPlayer.OnPreparedListener {
    public final Context context;
    public MediaPlayer mediaPlayer;
    public boolean playBeep;
    public boolean prepared;
    public boolean closed;

    public BeepManager(Context context) {
        this.context = context;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        playBeep = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (!playBeep) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
        player.setOnPreparedListener(this);
        try {
            player.setDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI);
            mediaPlayer = player;
            player.prepareAsync();
        } catch (IOException | RuntimeException exception) {
            Log.w("BeepManager", "no scan sound: " + exception);
            player.release();
            mediaPlayer = null;
            playBeep = false;
        }
    }

    @Override
    public synchronized void onPrepared(MediaPlayer player) {
        // The scanner may have let the sound go while it was being prepared.
        if (closed) {
            player.release();
            if (mediaPlayer == player) {
                mediaPlayer = null;
            }
            return;
        }
        prepared = true;
    }
}
