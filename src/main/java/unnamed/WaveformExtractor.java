/*
 * Decodes audio from the file at path into sampleCount peak amplitudes and writes them to a .dat
 * file beside the source. extractWaveform feeds compressed samples from MediaExtractor into a
 * MediaCodec decoder and drains the output as native-order 16-bit samples, keeping the peak
 * absolute value of the first channel in each bucket. The peaks are divided by the overall maximum
 * and stored in waveform as float bytes. An exception while decoding or writing sets waveform to
 * null. sampleCount and path must be set before the call.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.util.Objects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;

public final class WaveformExtractor {

    // Size of the waveform that is extracted.
    public int sampleCount;

    /**
     * Source media file; the output path is derived from it by swapping the extension.
     */
    public String path;

    // Waveform amplitudes normalized to the loudest sample, stored as floats.
    public byte[] waveform;

    //
    // Override Object methods
    //

    @Override
    public boolean equals(Object o) {
        // Waveforms are compared by length only, not by content, and hashCode uses the same
        // length, or -1 when null, so the two stay consistent.
        if (o == null || getClass() != o.getClass()) return false;
        WaveformExtractor that = (WaveformExtractor) o;
        return sampleCount == that.sampleCount && Objects.equals(path, that.path)
                && (waveform == null ? that.waveform == null : that.waveform != null && waveform.length == that.waveform.length);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sampleCount, path, waveform == null ? -1 : waveform.length);
    }

    public void extractWaveform(BaseCallActivity activity) {
        final MediaExtractor mediaExtractor = new MediaExtractor();
        MediaFormat mediaFormat = null;
        MediaCodec mediaCodec = null;

        try {

            mediaExtractor.setDataSource(path);
            final int numTracks = mediaExtractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                mediaFormat = mediaExtractor.getTrackFormat(i);
                final String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    // Stops at the first track whose MIME type starts with audio/ and selects it
                    // for reading.
                    mediaExtractor.selectTrack(i);
                    break;
                }
            }

            // mediaFormat can be null here only when the file reports no tracks.
            if (mediaFormat == null) {
                return;
            }

            final long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
            final int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            final int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            final String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                return;
            }

            mediaCodec = MediaCodec.createDecoderByType(mime);
            // A zero duration leaves nothing to split into buckets, so the method returns; the
            // decoder created just above is still released in finally.
            if (duration == 0) {
                return;
            }

            mediaCodec.configure(mediaFormat, null, null, 0);
            mediaCodec.start();

            final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            boolean isEOS = false;
            short max = 0;

            // Gives the total expected frames, duration in seconds times the sample rate. For
            // example, 2,000,000 µs at 44,100 Hz gives 88,200 frames, and with sampleCount 100
            // that is 882 per bucket.
            final int samplePerSeconds = (int)(((float)duration / 1000000f) *  (float)sampleRate);
            // If sampleCount is 0, this division throws ArithmeticException, which the outer catch
            // logs and turns into a null waveform.
            final int samplePerWaveform = samplePerSeconds / sampleCount;
            int countPerWaveform = 0;
            short maxPerWaveform = 0;
            int waveformIndex = 0;
            short[] amps = new short[sampleCount];

            for (; ; ) {
                if (isEOS) {
                    break;
                }

                // Both dequeue calls wait at most 5000 µs, so each pass feeds at most one input
                // buffer and drains at most one output buffer.
                int inputBufferId = mediaCodec.dequeueInputBuffer(5000);
                if (inputBufferId >= 0) {
                    ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufferId);
                    if (inputBuffer != null) {
                        inputBuffer.clear();

                        final int sampleSize = mediaExtractor.readSampleData(inputBuffer, 0 /* offset */);
                        if (sampleSize < 0) {
                            // Once the extractor runs out of samples, an empty buffer flagged
                            // END_OF_STREAM tells the decoder to finish. The loop ends when that
                            // flag comes back on an output buffer.
                            mediaCodec.queueInputBuffer(inputBufferId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            final long presentationTimeUs = mediaExtractor.getSampleTime();
                            mediaCodec.queueInputBuffer(inputBufferId, 0, sampleSize, presentationTimeUs, 0 /* flags */);

                            // Advancing after queueing moves the extractor on to the next
                            // compressed sample.
                            mediaExtractor.advance();
                        }
                    }
                }

                final int outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, 5000);
                if (outputBufferId >= 0) {
                    final ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufferId);
                    if (bufferInfo.size > 0) {
                        if (outputBuffer != null) {
                            // Position and limit confine reading to the valid bytes the decoder
                            // reported.
                            outputBuffer.position(bufferInfo.offset);
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                            final ShortBuffer buf = outputBuffer.order(ByteOrder.nativeOrder()).asShortBuffer();
                            // Frames are interleaved, so dividing by channelCount counts frames,
                            // and i * channelCount indexes the first channel of each frame.
                            final int numSamples = buf.remaining() / channelCount;
                            for (int i = 0; i < numSamples; i++) {
                                countPerWaveform++;
                                // As an int, Math.abs of Short.MIN_VALUE is 32768, so min caps it
                                // at 32767 before the cast back to short.
                                short amp = (short) Math.min(Math.abs(buf.get(i * channelCount)), Short.MAX_VALUE);
                                max = (short)Math.max(max, amp);
                                maxPerWaveform = (short)Math.max(maxPerWaveform, amp);
                                // A bucket closes when its count passes samplePerWaveform, so each
                                // bucket holds one frame more than that number. With 882, the
                                // 883rd frame stores the bucket's peak.
                                if (countPerWaveform > samplePerWaveform) {
                                    if (waveformIndex < sampleCount) {
                                        amps[waveformIndex] = maxPerWaveform;
                                        waveformIndex++;
                                        maxPerWaveform = 0;
                                        countPerWaveform = 0;
                                    } else {
                                        // Only the loop over this buffer stops here. Decoding goes
                                        // on until end of stream, and later frames can still raise
                                        // max.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Every dequeued output buffer goes back to the codec, empty ones included,
                    // before the end-of-stream check.
                    mediaCodec.releaseOutputBuffer(outputBufferId, false);

                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        isEOS = true;
                    }
                }
            }

            // Add the last collected amplitude if we did not reach the expected sampleCount.
            if (countPerWaveform > 0 && waveformIndex < sampleCount) {
                amps[waveformIndex] = maxPerWaveform;
            }

            // Only stopped here; the codec is released in finally.
            mediaCodec.stop();

            float[] waveformF = new float[sampleCount];
            waveform = new byte[sampleCount];
            for (int i = 0; i < sampleCount; i++) {
                // Scales each peak to the range 0 to 1, so a peak of 8000 with max 16000 gives
                // 0.5. A max of 0 gives all zeros instead of 0/0 NaN values.
                waveformF[i] = max == 0 ? 0f : (float) amps[i] / max;
            }

            // Four bytes per float. ByteBuffer.allocate defaults to big-endian, so the bytes come
            // out in that order on any device.
            ByteBuffer bb = ByteBuffer.allocate(waveformF.length * 4);
            FloatBuffer fb = bb.asFloatBuffer();
            fb.put(waveformF);
            waveform = bb.array();

            // Replaces the text after the last dot with .dat, or appends .dat if there is no dot,
            // so /a/b.m4a becomes /a/b.dat.
            String waveformPath = (path.lastIndexOf('.') < 0 ? path : path.substring(0, path.lastIndexOf('.'))) + ".dat";
            File waveformFile = new File(waveformPath);

            String version = "";

            try {
                final PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                if (info != null) {
                    version = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException ignored) {

            }

            try (FileOutputStream stream = new FileOutputStream(waveformFile)) {
                // The file starts with a text line of v followed by the app's version name, then
                // the raw float bytes.
                stream.write(("v" + version + "\n").getBytes(StandardCharsets.UTF_8));
                stream.write(waveform);
            } catch (Exception exception) {
                // A write failure also discards the computed waveform.
                waveform = null;
            }

        } catch (IOException exception) {
            // An IOException, for example from setDataSource, clears the waveform without logging;
            // other exceptions are logged first.
            waveform = null;
        } catch (Exception exception) {
            Log.e("AudioTrack", "Exception: ", exception);
            waveform = null;
        } finally {
            // mediaCodec is still null if the method returned or failed before the decoder was
            // created.
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            // The extractor is released on every path, early returns included.
            mediaExtractor.release();
        }
    }
}
