// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the served 22.0.0
// lacks the members the project's merged messaging code calls (23.x and 24.x were refused), so it is
// left off the class path. There is no push server behind this: tokens are made and kept on the
// device, and messages are what reaches the service as intents.
package com.google.firebase.messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;

/** Downloads the image of a notification, at most 1 MiB. */
public class ImageDownload {
    private static final int MAX_IMAGE_SIZE_BYTES = 1024 * 1024;

    private final URL url;
    private Task<Bitmap> task;

    private ImageDownload(URL url) {
        this.url = url;
    }

    /** A download of the URL, or null when there is none or it is malformed. */
    public static ImageDownload create(String imageUrl) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            return null;
        }
        try {
            return new ImageDownload(new URL(imageUrl));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** Downloads and decodes the image into the source. */
    public static void f(ImageDownload download, TaskCompletionSource<Bitmap> source) {
        try {
            source.setResult(download.blockingDownload());
        } catch (Exception e) {
            source.setException(e);
        }
    }

    public void start(ExecutorService executor) {
        TaskCompletionSource<Bitmap> source = new TaskCompletionSource<>();
        executor.submit(() -> f(this, source));
        task = source.getTask();
    }

    public Task<Bitmap> getTask() {
        return task;
    }

    public Bitmap blockingDownload() throws IOException {
        URLConnection connection = url.openConnection();
        if (connection.getContentLength() > MAX_IMAGE_SIZE_BYTES) {
            throw new IOException("Content-Length exceeds max size of " + MAX_IMAGE_SIZE_BYTES);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (out.size() > MAX_IMAGE_SIZE_BYTES) {
                    throw new IOException("Image exceeds max size of " + MAX_IMAGE_SIZE_BYTES);
                }
            }
        }
        byte[] bytes = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("Failed to decode image: " + url);
        }
        return bitmap;
    }
}
