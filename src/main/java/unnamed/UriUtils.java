package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.evroren.twinme.utils.FileInfo;

/** Helpers for the content that other apps share: its text, its files, and whether a URI can be read. */
public final class UriUtils {

    private UriUtils() {
    }

    /** The text that comes with a share, or null. */
    public static String getSharedText(Intent intent) {
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        return text != null ? text.toString() : null;
    }

    /** The shared files (one or several streams) that can be read, each with a file on the device (a copy of a content). */
    public static List<FileInfo> collectSharedItems(Context context, Intent intent, ShareImageConsumer filter) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (streams != null) {
                uris.addAll(streams);
            }
        } else {
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null) {
                uris.add(stream);
            }
        }
        ArrayList<FileInfo> readable = new ArrayList<>();
        for (Uri uri : uris) {
            FileInfo file = filter.isUriReadable(uri) ? new FileInfo(context, uri) : null;
            file = file != null && file.file == null ? file.copyToCache(context) : file;
            if (file != null) {
                readable.add(file);
            }
        }
        return readable;
    }

    /** Whether the content behind the URI can be opened. */
    public static boolean isReadable(Context context, Uri uri) {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return input != null;
        } catch (Exception exception) {
            return false;
        }
    }
}
