package org.evroren.twinme.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file picked or shared by the user: its URI, name, MIME type and, once copied, its local file.
 */
public final class FileInfo implements Parcelable {
    public final Uri uri;
    public final String name;
    public final String filename;
    public final String mimeType;
    public final String path;
    public final File file;

    public FileInfo(Context context, Uri uri) {
        this.uri = uri;
        String displayName = null;
        String type = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver resolver = context.getContentResolver();
            type = resolver.getType(uri);
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = getColumnString(cursor, OpenableColumns.DISPLAY_NAME);
                }
            } catch (RuntimeException ignored) {
            }
            this.file = null;
        } else {
            this.file = uri.getPath() != null ? new File(uri.getPath()) : null;
        }
        if (displayName == null) {
            displayName = uri.getLastPathSegment();
        }
        if (type == null && displayName != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(displayName.replace(' ', '_')));
        }
        this.name = displayName;
        this.filename = displayName;
        this.mimeType = type;
        this.path = this.file != null ? this.file.getPath() : uri.toString();
    }

    /**
     * The same file, now held at the given local copy.
     */
    public FileInfo(FileInfo original, File file) {
        this.uri = Uri.fromFile(file);
        this.name = original.name;
        this.filename = original.filename;
        this.mimeType = original.mimeType;
        this.path = file.getPath();
        this.file = file;
    }

    private FileInfo(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.name = in.readString();
        this.filename = in.readString();
        this.mimeType = in.readString();
        this.path = in.readString();
        String filePath = in.readString();
        this.file = filePath != null ? new File(filePath) : null;
    }

    /**
     * The string in the named column of the cursor's row, or null when the cursor has no such
     * column.
     */
    public static String getColumnString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public boolean isImage() {
        return this.mimeType != null && this.mimeType.startsWith("image/");
    }

    public boolean isVideo() {
        return this.mimeType != null && this.mimeType.startsWith("video/");
    }

    /**
     * Copies the content into the application's cache directory; null when it can't be read.
     */
    public FileInfo copyToCache(Context context) {
        return copyTo(context, context.getCacheDir());
    }

    /**
     * Copies a file that is no image or video into the application's cache, under "files".
     */
    public FileInfo copyFile(Context context) {
        return copyTo(context, new File(context.getCacheDir(), "files"));
    }

    /**
     * Copies an image or a video into the application's cache, under "media" and the given kind.
     */
    public FileInfo copyMedia(Context context, int kind) {
        return copyTo(context, new File(context.getCacheDir(), "media" + kind));
    }

    /**
     * Removes the local copy when it is one made in the cache directory; a user's file stays.
     */
    public void dispose() {
        if (this.file != null && this.file.getPath().contains("/cache/")) {
            this.file.delete();
        }
    }

    private FileInfo copyTo(Context context, File directory) {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        String target = this.name != null ? new File(this.name).getName() : "tmp" + System.currentTimeMillis();
        File copy = new File(directory, target);
        try (InputStream input = context.getContentResolver().openInputStream(this.uri);
             OutputStream output = new FileOutputStream(copy)) {
            if (input == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
        } catch (Exception exception) {
            copy.delete();
            return null;
        }
        return new FileInfo(this, copy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.name);
        dest.writeString(this.filename);
        dest.writeString(this.mimeType);
        dest.writeString(this.path);
        dest.writeString(this.file != null ? this.file.getPath() : null);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    public Uri getUri() {
        return this.uri;
    }

    /**
     * The local file's path, else the URI's text.
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Whether there is a local file that can be read.
     */
    public boolean isReadable() {
        return this.file != null && this.file.canRead();
    }

    public boolean isGif() {
        return "image/gif".equals(this.mimeType);
    }
}
