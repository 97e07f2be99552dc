/*
 * Supplier whose kind byte, fixed at construction, picks one of eleven results. Kinds 2, 3 and 7
 * build a new DefaultGlObjectsProvider, DefaultAudioMixer.Factory or DefaultLoadControl on each
 * call, and kind 9 returns the calling thread. The rest return what a static method of a media3
 * class gives. Kinds outside 0 to 10 throw IllegalStateException.
 */
package unnamed;

import androidx.media3.datasource.DataSourceBitmapLoader;
import androidx.media3.effect.DefaultGlObjectsProvider;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.analytics.DefaultPlaybackSessionManager;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutputProvider;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.SimpleBitmapLoader;
import androidx.media3.transformer.CompositionPlayer;
import androidx.media3.transformer.DefaultAudioMixer;

public final class ServiceFactory2 implements ObjectSupplier {
    public final byte kind;

    public ServiceFactory2(byte b) {
        this.kind = b;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return AudioTrackAudioOutputProvider.a();
            case 1:
                return CompositionPlayer.s0();
            case 2:
                return new DefaultGlObjectsProvider();
            case 3:
                return new DefaultAudioMixer.Factory();
            case 4:
                return DataSourceBitmapLoader.b();
            case 5:
                return DefaultMediaNotificationProvider.a();
            case 6:
                return DefaultPlaybackSessionManager.a();
            case 7:
                return new DefaultLoadControl();
            case 8:
                return MediaCodecInfo.a();
            case 9:
                // The result depends on which thread calls get, not on when the supplier was made.
                return Thread.currentThread();
            case 10:
                return SimpleBitmapLoader.c();
            default:
                throw new IllegalStateException();
        }
    }
}
