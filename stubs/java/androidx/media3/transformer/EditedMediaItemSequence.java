// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

import java.util.List;

/** Edited media items played one after the other. */
public final class EditedMediaItemSequence {
    public final List<EditedMediaItem> editedMediaItems;

    public EditedMediaItemSequence(List<EditedMediaItem> editedMediaItems) {
        this.editedMediaItems = editedMediaItems;
    }
}
