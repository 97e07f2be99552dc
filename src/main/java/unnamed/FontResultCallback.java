package unnamed;

import android.content.Context;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;
import androidx.emoji2.text.EmojiCompat;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Receives the emoji metadata a loader read; also holds the small icon, format and future helpers its users call. */
public abstract class FontResultCallback extends EmojiCompat.MetadataRepoLoaderCallback {

    public static Icon toIcon(IconCompat icon, Context context) {
        return icon.toIcon(context);
    }

    public static IconCompat fromIcon(Icon icon) {
        return IconCompat.createFromIcon(icon);
    }

    /** Fills each %s with the next argument; surplus arguments are appended in brackets. */
    public static String format(String template, Object... args) {
        return Strings.lenientFormat(template, args);
    }

    /** The value of a future that is done; a failed one throws its cause wrapped. */
    public static <V> V getDone(Future<V> future) throws ExecutionException {
        return Futures.getDone(future);
    }
}
