/*
 * Adapts four different library calls to the single apply method of ResultFunction. kind chooses
 * the call, and the target and argument are cast to the types that call takes. Kind 0 modifies a
 * track of a fragmented MP4 extractor, 1 hands a Throwable to MediaSessionService, 2 passes a
 * track to Mp4Extractor, and any other value goes to the size-limited bitmap loader.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.mp4.Track;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.SizeLimitedBitmapLoader;

public final class DispatchingFunction implements ResultFunction {
    public final Object target;
    public final byte kind;

    public DispatchingFunction(Object target, byte kind) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {

        // A target or argument of the wrong type for the chosen kind throws ClassCastException at
        // the cast.
        switch (this.kind) {
            case 0: {
                return ((FragmentedMp4Extractor) this.target)
                        .modifyTrack((Track) obj);
            }
            case 1: {
                return MediaSessionService.b((MediaSessionService) this.target, (Throwable) obj);
            }
            case 2: {
                return Mp4Extractor.c((Mp4Extractor) this.target, (Track) obj);
            }
            // Every kind other than 0, 1 and 2 lands here, not just 3.
            default: {
                return SizeLimitedBitmapLoader.a((SizeLimitedBitmapLoader) this.target, (Bitmap) obj);
            }
        }
    }
}
