/*
 * One predicate type whose apply runs the test chosen by the kind byte given at construction. Most
 * kinds cast the argument to the media3 type that kind expects and pass it to a static method of a
 * media3 class, so an argument of the wrong type fails with ClassCastException. Kind 3 is the only
 * test done here: it accepts a non-null string whose normalized form passes a content-type filter.
 */
package unnamed;

import android.text.TextUtils;

import androidx.media3.common.Metadata;
import androidx.media3.container.MdtaMetadataEntry;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.extractor.GaplessInfoHolder;
import androidx.media3.extractor.metadata.id3.CommentFrame;
import androidx.media3.extractor.metadata.id3.InternalFrame;
import androidx.media3.extractor.metadata.id3.TextInformationFrame;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.EditedMediaItemSequence;
import androidx.media3.transformer.Transformer;

public final class MediaItemPredicate implements ValuePredicate {
    public final byte kind;
    public MediaItemPredicate(byte kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object arg) {
        switch (kind) {
            case 0:
                return DefaultPreloadManager.l((DefaultPreloadManager.PreloadStatus) arg);
            case 1:
                return GaplessInfoHolder.a((CommentFrame) arg);

            case 2:
                return GaplessInfoHolder.b((InternalFrame) arg);

            case 3: {
                String value = (String) arg;
                if (value != null) {
                    String normalized = StringHelper.normalize(value);
                    // For example, normalized values "video/mp4" and "text/vtt" pass, while
                    // "text/plain", "text/html" and "application/xml" fail, as does an empty
                    // result.
                    if (!TextUtils.isEmpty(normalized) && (!normalized.contains("text") || normalized.contains("text/vtt"))
                            && !normalized.contains("html") && !normalized.contains("xml")) {
                        return true;
                    }
                }
                return false;
            }

            case 4:
                return Mp3Extractor.a((TextInformationFrame) arg);

            case 5:
                return Mp4Extractor.a((Metadata.Entry) arg);

            case 6:
                return Mp4Extractor.g((MdtaMetadataEntry) arg);

            case 7:
                return Mp4Extractor.b((MdtaMetadataEntry) arg);

            case 8:
                return Mp4Extractor.f((MdtaMetadataEntry) arg);

            case 9:
                return Transformer.c((EditedMediaItem) arg);

            case 10:
                return Transformer.e((EditedMediaItemSequence) arg);

            case 11:
                return Transformer.a((EditedMediaItemSequence) arg);

            // Kinds above 11, and negative kinds, all land here.
            default:
                return Transformer.d((EditedMediaItem) arg);
        }
    }

}
