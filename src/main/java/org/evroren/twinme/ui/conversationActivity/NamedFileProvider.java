package org.evroren.twinme.ui.conversationActivity;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import org.evroren.evroren.util.Utils;

/**
 * Gives other apps the app's files under a chosen name, through the manifest's FileProvider
 * (files and cache folders, see res/xml/file_paths.xml), and finds the file behind such a URI.
 */
public final class NamedFileProvider {

    public static final String AUTHORITY = "mobi.skred.app.fileprovider";

    public static final NamedFileProvider instance = new NamedFileProvider();
    // The same provider under the names that its callers use.
    public static final NamedFileProvider INSTANCE = instance;
    public static final NamedFileProvider helper = instance;
    public static final NamedFileProvider provider = instance;

    private NamedFileProvider() {
    }

    /**
     * A content URI for the file that shows the given name to the app that opens it.
     */
    @NonNull
    public Uri getUriForFile(@NonNull File file, @NonNull String displayName) {

        return FileProvider.getUriForFile(Utils.getContext(), AUTHORITY, file, displayName);
    }

    @NonNull
    public Uri getUri(@NonNull File file, @NonNull String displayName) {

        return getUriForFile(file, displayName);
    }

    @NonNull
    public Uri createUri(@NonNull File file, @NonNull String displayName) {

        return getUriForFile(file, displayName);
    }

    @NonNull
    public Uri toUri(@NonNull File file, @NonNull String displayName) {

        return getUriForFile(file, displayName);
    }

    /**
     * The file behind a URI that this provider gave, or null for any other URI.
     */
    @Nullable
    public File resolve(@NonNull Uri uri) {

        Context context = Utils.getContext();
        List<String> segments = uri.getPathSegments();
        if (context == null || !AUTHORITY.equals(uri.getAuthority()) || segments.size() < 2) {
            return null;
        }
        File root;
        switch (segments.get(0)) {
            case "files":
                root = context.getFilesDir();
                break;
            case "cache":
                root = context.getCacheDir();
                break;
            default:
                return null;
        }
        return new File(root, String.join(File.separator, segments.subList(1, segments.size())));
    }
}
