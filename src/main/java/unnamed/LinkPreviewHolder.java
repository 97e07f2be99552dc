/*
 * Builds a link preview on a background thread. load takes the first web address in the
 * descriptor's description and reads about the first 64 KiB of the page. From that text it takes
 * the og:title, or else the title tag, and the og:image, then downloads and decodes that image.
 * Finally it posts listener to the main thread. The results are stored in volatile fields, so the
 * UI thread reads them after the post.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The preview of the first link of a message: the page's title and image, read from its head.
 */
public final class LinkPreviewHolder {
    private static final String LOG_TAG = "LinkPreviewHolder";
    /**
     * This is a cap on the bytes read. read may go past it by less than one 8192-byte buffer,
     * because the size is checked before each read.
     */
    private static final int MAX_HEAD = 64 * 1024;
    private static final int TIMEOUT = 10000;
    /**
     * Group 1 holds the og:title content and group 2 the title tag's text. The meta form only
     * matches when property comes before content.
     */
    private static final Pattern TITLE = Pattern.compile("<meta[^>]+property=[\"']og:title[\"'][^>]+content=[\"']([^\"']*)[\"']|<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMAGE = Pattern.compile("<meta[^>]+property=[\"']og:image[\"'][^>]+content=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    public final Context context;
    public final ConversationItem item;
    public final ObjectDescriptor link;
    public volatile String title;
    public volatile Bitmap bitmap;
    public volatile Bitmap image;

    /**
     * Told on the UI thread once the preview is loaded; null when nobody shows it any more.
     */
    public volatile Runnable listener;

    public LinkPreviewHolder(Context context, ConversationItem item, ObjectDescriptor link) {
        this.context = context;
        this.item = item;
        this.link = link;
    }

    /**
     * Reads the head of the linked page; runs on a background thread.
     */
    public void load() {
        String text = this.link != null ? this.link.description : null;
        if (text == null) {
            return;
        }
        Matcher urlMatcher = Patterns.WEB_URL.matcher(text);
        if (!urlMatcher.find()) {
            return;
        }
        String address = urlMatcher.group();
        // URL needs a scheme, so an address written without one is given https.
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = "https://" + address;
        }
        try {
            String head = new String(read(new URL(address), MAX_HEAD), StandardCharsets.UTF_8);
            Matcher titleMatcher = TITLE.matcher(head);
            if (titleMatcher.find()) {
                String found = titleMatcher.group(1) != null ? titleMatcher.group(1) : titleMatcher.group(2);
                this.title = found.trim();
            }
            Matcher imageMatcher = IMAGE.matcher(head);
            if (imageMatcher.find()) {
                // The image address is resolved against the page address, so a relative path also
                // works. At most about 4 MiB are read.
                byte[] data = read(new URL(new URL(address), imageMatcher.group(1)), 4 * 1024 * 1024);
                // decodeByteArray returns null for data it cannot decode, so both bitmap fields
                // may end up null.
                Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                this.bitmap = picture;
                this.image = picture;
            }
        } catch (IOException | RuntimeException exception) {
            Log.d(LOG_TAG, "No preview for " + address, exception);
            return;
        }
        Runnable listener = this.listener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener);
        }
    }

    private static byte[] read(URL url, int limit) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while (out.size() < limit && (count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
