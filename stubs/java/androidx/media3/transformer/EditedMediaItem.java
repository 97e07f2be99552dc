// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

import androidx.media3.common.MediaItem;

/** A media item and the edits to apply to it. */
public final class EditedMediaItem {
    public final MediaItem mediaItem;
    public final boolean removeAudio;
    public final boolean removeVideo;

    public EditedMediaItem(MediaItem mediaItem, boolean removeAudio, boolean removeVideo) {
        this.mediaItem = mediaItem;
        this.removeAudio = removeAudio;
        this.removeVideo = removeVideo;
    }
}
