package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.evroren.twinme.utils.AudioTrackView;

/**
 * Draws the waveform of an audio track into a bitmap of the view's size, off the main thread: one
 * vertical line every itemSpacing pixels, as high as the loudness there. The view shows it once
 * it is done.
 */
public final class ExtractionTask implements Runnable {

    public final AudioTrackView view;
    public final WaveformExtractor waveform;
    public final int width;
    public final int height;
    public final int lineWidth;
    public final Paint linePaint;
    public final int itemSpacing;

    public ExtractionTask(AudioTrackView view, WaveformExtractor waveform, int width, int height, int lineWidth, Paint linePaint, int itemSpacing) {
        this.view = view;
        this.waveform = waveform;
        this.width = width;
        this.height = height;
        this.lineWidth = lineWidth;
        this.linePaint = linePaint;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        if (waveform != null && waveform.waveform != null && width > 0 && height > 0 && itemSpacing > 0) {
            // The amplitudes are floats from 0 to 1, four big-endian bytes each.
            FloatBuffer amplitudes = ByteBuffer.wrap(waveform.waveform).asFloatBuffer();
            int count = amplitudes.remaining();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (count > 0) {
                Canvas canvas = new Canvas(bitmap);
                // The paint's alpha was cleared by the view; the lines are drawn opaque.
                linePaint.setAlpha(255);
                int lines = Math.max(1, width / itemSpacing);
                float middle = height / 2.0f;
                for (int i = 0; i < lines; i++) {
                    float amplitude = amplitudes.get((int) ((long) i * count / lines));
                    // Round caps add half a line width at each end, so the line stays inside.
                    float half = Math.max(0.0f, amplitude * (height - lineWidth) / 2.0f);
                    float x = i * itemSpacing + lineWidth / 2.0f;
                    canvas.drawLine(x, middle - half, x, middle + half, linePaint);
                }
            }
        }
        final Bitmap result = bitmap;
        AudioTrackView.mainHandler.post(() -> {
            view.waveformBitmap = result;
            view.rendering = false;
            view.invalidate();
        });
    }
}
