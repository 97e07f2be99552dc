package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads an animation from its JSON text, or from the first JSON file of a zip archive; the cache
 * key names where it came from.
 */
public final class LottieCompositionFactory {

    private LottieCompositionFactory() {
    }

    /**
     * Reads the frame range ("ip", "op") and the frame rate ("fr") of the animation; the stream is
     * closed afterwards.
     */
    public static LottieResult fromJsonInputStreamSync(InputStream stream, String cacheKey) {
        try (InputStream input = stream) {
            return new LottieResult(parse(readText(input)));
        } catch (Exception e) {
            return new LottieResult(new IllegalStateException("Unable to parse composition " + cacheKey, e));
        }
    }

    /**
     * Reads the first JSON entry of the archive; an archive without one is an error.
     */
    public static LottieResult fromZipStreamSync(Context context, ZipInputStream stream, String cacheKey) {
        try (ZipInputStream input = stream) {
            ZipEntry entry;
            while ((entry = input.getNextEntry()) != null) {
                if (!entry.isDirectory() && entry.getName().endsWith(".json")) {
                    return new LottieResult(parse(readText(input)));
                }
            }
            return new LottieResult(new IllegalArgumentException("Unable to parse composition " + cacheKey));
        } catch (Exception e) {
            return new LottieResult(e);
        }
    }

    private static AnimationComposition parse(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        AnimationComposition composition = new AnimationComposition();
        composition.startFrame = (float) object.getDouble("ip");
        composition.endFrame = (float) object.getDouble("op");
        composition.frameRate = (float) object.getDouble("fr");
        return composition;
    }

    private static String readText(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        return output.toString(StandardCharsets.UTF_8.name());
    }
}
