package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * Text helpers of the screens: the clipboard, durations and dates as shown, titles, the search
 * highlight (text between '~' markers), links, layout direction, and images saved or loaded for
 * display.
 */
public final class ClipboardHelper {
    private static final String LOG_TAG = "ClipboardHelper";

    public static final Pattern URL_PATTERN = Patterns.WEB_URL;
    public static final Pattern urlPattern = URL_PATTERN;
    public static final Pattern linkPattern = URL_PATTERN;

    private ClipboardHelper() {
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }

    /**
     * A number of seconds in a pattern of "hh", "mm" and "ss" fields, e.g. 75 in "mm:ss" is "01:15".
     * Without an "hh" field the minutes count the hours too.
     */
    public static String formatTime(long seconds, String pattern) {
        long value = Math.max(0L, seconds);
        boolean hasHours = pattern.contains("hh");
        long hours = hasHours ? value / 3600 : 0;
        long minutes = hasHours ? (value % 3600) / 60 : value / 60;
        long secs = value % 60;
        return pattern.replace("hh", String.format(Locale.US, "%02d", hours))
                .replace("mm", String.format(Locale.US, "%02d", minutes))
                .replace("ss", String.format(Locale.US, "%02d", secs));
    }

    public static String formatDuration(long seconds, String pattern) {
        return formatTime(seconds, pattern);
    }

    /**
     * A call's duration in seconds, as "1:05" or "1:02:05".
     */
    public static String formatDuration(Context context, long seconds) {
        return DateUtils.formatElapsedTime(Math.max(0L, seconds));
    }

    public static String formatDate(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String formatTimestamp(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * A timeout in seconds in the largest whole unit, e.g. 300 is "5 minutes", 86400 "1 day".
     */
    public static String formatTimeout(Context context, long seconds) {
        MeasureFormat format = MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.WIDE);
        long[] sizes = {7L * 24 * 3600, 24L * 3600, 3600L, 60L};
        MeasureUnit[] units = {MeasureUnit.WEEK, MeasureUnit.DAY, MeasureUnit.HOUR, MeasureUnit.MINUTE};
        for (int i = 0; i < sizes.length; i++) {
            if (seconds >= sizes[i] && seconds % sizes[i] == 0) {
                return format.format(new Measure(seconds / sizes[i], units[i]));
            }
        }
        return format.format(new Measure(seconds, MeasureUnit.SECOND));
    }

    /**
     * The text with its first letter in upper case (month names are lower case in some languages).
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static String normalize(String text) {
        return capitalize(text);
    }

    public static String formatTitle(String text) {
        return capitalize(text);
    }

    public static String format(String text) {
        return capitalize(text);
    }

    /**
     * A message's text as a spannable, ready for its links to be marked.
     */
    public static CharSequence prepare(int flags, String text) {
        return new SpannableString(text != null ? text : "");
    }

    public static CharSequence format(int flags, String text) {
        return prepare(flags, text);
    }

    public static CharSequence formatMessage(int flags, String text) {
        return prepare(flags, text);
    }

    /**
     * The text without its '~' markers, the marked parts in bold at the given size in pixels.
     */
    public static CharSequence formatMarkedText(int size, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text == null) {
            return builder;
        }
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '~') {
                builder.append(c);
            } else if (start < 0) {
                start = builder.length();
            } else {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(size), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = -1;
            }
        }
        return builder;
    }

    public static CharSequence formatHighlight(int size, String text) {
        return formatMarkedText(size, text);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRightToLeft() {
        return isRtl();
    }

    public static boolean isLayoutRtl() {
        return isRtl();
    }

    public static boolean isLeftToRight() {
        return !isRtl();
    }

    /**
     * The colour of a "#RRGGBB" text, or the default one when there is none or it can't be read.
     */
    public static int parseColor(int defaultColor, String color) {
        if (color == null || color.isEmpty()) {
            return defaultColor;
        }
        try {
            return android.graphics.Color.parseColor(color);
        } catch (IllegalArgumentException exception) {
            return defaultColor;
        }
    }

    /**
     * Writes the bitmap to a new PNG file in the cache folder, for sharing; null when it fails.
     */
    public static File saveBitmap(Bitmap bitmap) {
        try {
            File file = File.createTempFile("image", ".png");
            try (FileOutputStream output = new FileOutputStream(file)) {
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                    return file;
                }
            }
            file.delete();
        } catch (IOException exception) {
            Log.e(LOG_TAG, "saveBitmap: " + exception);
        }
        return null;
    }

    /**
     * The image file decoded at about the given size (a power of two smaller, to save memory);
     * null when it can't be read.
     */
    public static BitmapDrawable loadScaledDrawable(Context context, int width, int height, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
    }

    /**
     * A launcher shortcut that opens the conversation with the contact, with its avatar when there
     * is one; null for a contact without id or name.
     */
    public static ShortcutInfoCompat createShortcut(Context context, ContactChange contact, Bitmap avatar, boolean longLived) {
        String name = contact.getName();
        if (contact.getId() == null || TextUtils.isEmpty(name)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, ConversationActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, contact.getId().toString())
                .setShortLabel(name)
                .setIntent(intent)
                .setLongLived(longLived);
        if (avatar != null) {
            builder.setIcon(IconCompat.createWithBitmap(avatar));
        }
        return builder.build();
    }
}
