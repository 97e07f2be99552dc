// Stand-in for the unserved media3 module common.video (no version of it is served here).
package androidx.media3.common.video;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;

import java.io.IOException;
import java.util.concurrent.Executor;

/** Writes frames to the surface of a SurfaceHolder; keeps the last frame written. */
public final class SurfaceHolderFrameWriter implements FrameWriter {

    /** Told when the writer has written its last frame. */
    public interface Listener {
        void onEnded();
    }

    public Listener listener;
    public DefaultHardwareBufferFrame lastFrame;
    public long lastFrameTimeUs;
    public IOException error;
    public boolean ended;

    /** The surface of the holder takes RGBA frames. */
    public static void u(SurfaceHolder holder) {
        holder.setFormat(PixelFormat.RGBA_8888);
    }

    /** The surface follows the size of its view again. */
    public static void q(SurfaceHolder holder) {
        holder.setSizeFromLayout();
    }

    /** A video format whose bitrate, when known, is within the maximum. */
    public static boolean g(long maxBitrateBps, Format format) {
        return MimeTypes.isVideo(format.sampleMimeType)
                && (format.bitrate == Format.NO_VALUE || format.bitrate <= maxBitrateBps);
    }

    public static void w(SurfaceHolderFrameWriter writer, DefaultHardwareBufferFrame frame, long timeUs) {
        writer.lastFrame = frame;
        writer.lastFrameTimeUs = timeUs;
    }

    /** Runs the task on the executor. */
    public static void v(Runnable task, Executor executor) {
        executor.execute(task);
    }

    /** Runs the task on the calling thread when no executor is given, else on the executor. */
    public static void o(Runnable task, Executor executor) {
        if (executor == null) {
            task.run();
        } else {
            executor.execute(task);
        }
    }

    public static void f(SurfaceHolderFrameWriter writer, IOException e) {
        writer.error = e;
    }

    public static void t(SurfaceHolderFrameWriter writer) {
        writer.ended = true;
        if (writer.listener != null) {
            writer.listener.onEnded();
        }
    }
}
