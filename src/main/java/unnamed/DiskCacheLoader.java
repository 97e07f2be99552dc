/*
 * Builds a WaveformExtractor for an audio file once, preferring a waveform cached beside it in a
 * .dat file and falling back to extraction when that cache is missing or unusable. load does its
 * setup only while cachedEntry is null and source is set. It then publishes the entry through the
 * volatile field and returns value; every other call returns null.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class DiskCacheLoader extends ResourceLoader {

    public volatile AudioDescriptor source;

    public final Object value;

    /**
     * Non-null once load has finished a setup; later load calls then skip all work and return
     * null.
     */
    public volatile WaveformExtractor cachedEntry;

    public final int version;

    public DiskCacheLoader(Object value, AudioDescriptor source, int version) {

        this.value = value;
        this.source = source;
        this.version = version;
    }

    @Override
    public final Object load(BaseCallActivity audioWaveform, TwinmeContext serviceContext) {

        if (this.cachedEntry == null) {

            AudioDescriptor source = this.source;

            if (source != null) {

                byte[] waveform = null;

                File dataPath = new File(serviceContext.context.getFilesDir(), source.getRelativePath());

                WaveformExtractor cachedEntry = new WaveformExtractor();

                cachedEntry.sampleCount = 0;
                cachedEntry.path = dataPath.getPath();

                cachedEntry.sampleCount = this.version;

                // 46 is '.', so the extension after the last dot is replaced by .dat. For example
                // files/a/clip.m4a maps to files/a/clip.dat, and a path with no dot just gets .dat
                // appended.
                String str = (dataPath.getPath().lastIndexOf(46) < 0 ? dataPath.getPath() : dataPath.getPath().substring(0, dataPath.getPath().lastIndexOf(46))) + ".dat";

                if (new File(str).exists()) {

                    File file = new File(str);

                    // The whole file is read first only to check that it is readable and
                    // non-empty. An IOException sets content to null, and either failure leaves
                    // waveform null.
                    int length = (int) file.length();
                    byte[] content = new byte[length];

                    try (FileInputStream fileInputStream = new FileInputStream(file)) {

                        new BufferedInputStream(fileInputStream).read(content, 0, length);

                    } catch (IOException e) {

                        content = null;
                    }

                    if (content != null && content.length != 0) {

                        try {

                            byte[] parsed = null;

                            // The file starts with a header line beginning with "v"; the waveform data follows it.
                            try (FileInputStream fileInputStream2 = new FileInputStream(file)) {

                                BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream2);
                                ByteArrayOutputStream headerStream = new ByteArrayOutputStream();

                                while (true) {

                                    int value = bufferedInputStream.read();

                                    if (value == -1) {

                                        break;
                                    }

                                    // Bytes before the first newline (10) are decoded as UTF-8 and
                                    // trimmed before the check. A header that fails it, or a file
                                    // with no newline at all, leaves parsed null.
                                    if (value == 10) {

                                        if (new String(headerStream.toByteArray(), StandardCharsets.UTF_8).trim().startsWith("v")) {

                                            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

                                            while (true) {
                                                int data = bufferedInputStream.read();
                                                if (data == -1) {
                                                    break;
                                                }
                                                dataStream.write(data);
                                            }

                                            parsed = dataStream.toByteArray();
                                        }

                                        break;
                                    }

                                    headerStream.write(value);
                                }
                            }

                            // Any exception while parsing is swallowed below, which keeps waveform
                            // null so the fallback runs.
                            waveform = parsed;

                        } catch (Exception e2) {
                        }
                    }

                    cachedEntry.waveform = waveform;

                    // A missing or unparseable cache file is deleted, and the waveform is
                    // extracted from the audio instead.
                    if (waveform == null) {

                        new File(str).delete();
                        cachedEntry.extractWaveform(audioWaveform);
                    }
                } else {
                    cachedEntry.extractWaveform(audioWaveform);
                }

                // Assigned last, after all setup, so a thread that reads this volatile field sees
                // a fully set-up entry.
                this.cachedEntry = cachedEntry;

                return this.value;
            }
        }

        return null;
    }
}
