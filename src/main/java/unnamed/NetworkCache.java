package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The animation files fetched from the network, kept in a cache directory under names made from
 * their url; a file is written with a ".temp" mark until it has been parsed.
 */
public final class NetworkCache {
    public final File directory;

    public NetworkCache(File directory) {
        this.directory = directory;
    }

    /**
     * The directory, made when missing.
     */
    public File parentDir() {
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * The cache name of a url: its characters other than letters and digits become "_".
     */
    public static String filenameForUrl(String url, FileExtension extension, boolean temp) {
        String name = "animation_cache_" + url.replaceAll("\\W+", "_");
        return name + (temp ? ".temp" + extension.extension : extension.extension);
    }

    /**
     * Copies the stream to the temporary file of the url and returns that file.
     */
    public File writeTempCacheFile(String url, InputStream stream, FileExtension extension) throws IOException {
        File file = new File(parentDir(), filenameForUrl(url, extension, true));
        try (OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
        } finally {
            stream.close();
        }
        return file;
    }
}
