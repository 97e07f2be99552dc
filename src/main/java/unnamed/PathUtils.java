/*
 * Graphics helpers: bitmap resizing, screen density, quiet closing, and trimming a Path to a
 * fraction of its length with an offset that wraps around the end. trimPath reuses PathMeasure and
 * Path objects from ScratchThreadLocal fields.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.DisplayMetrics;

import java.io.Closeable;

public abstract class PathUtils {
  public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
    // The same size returns the input untouched; otherwise the input is recycled, so it must not
    // be used after scaling.
    if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
      return bitmap;
    }
    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
    bitmap.recycle();
    return scaled;
  }

  public static float getDensity() {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    return displayMetrics.density;
  }

  public static void closeQuietly(Closeable closeable) {
    try {
      closeable.close();
    } catch (RuntimeException rethrown) {
      throw rethrown;
    } catch (Exception ignored) {
    }
  }

  public static final ScratchThreadLocal measureTls = new ScratchThreadLocal((byte) 1);

  public static final ScratchThreadLocal pathTls1 = new ScratchThreadLocal((byte) 2);

  public static final ScratchThreadLocal pathTls2 = new ScratchThreadLocal((byte) 3);

  public static final ScratchThreadLocal pathTls3 = new ScratchThreadLocal((byte) 4);

  public static final Matrix scratchMatrix = new Matrix();

  public static final float HALF_SQRT_2 = (float) (Math.sqrt(2) / 2.0);

  public static void trimPath(Path path, float startFraction, float endFraction, float offsetFraction) {
    PathMeasure measure = (PathMeasure) measureTls.get();
    Path trimPath = (Path) pathTls1.get();
    Path tempPath = (Path) pathTls2.get();
    measure.setPath(path, false);
    float pathLen = measure.getLength();
    // The path stays unchanged for start 1 with end 0, for a length under 1, or for a span within
    // 0.01 of the whole length.
    if ((startFraction == 1f && endFraction == 0f)
        || pathLen < 1f
        || Math.abs(endFraction - startFraction - 1f) < 0.01) {
      return;
    }
    float start = startFraction * pathLen;
    float end = endFraction * pathLen;
    float offset = offsetFraction * pathLen;
    float min = Math.min(start, end);
    float max = Math.max(start, end);
    min += offset;
    max += offset;
    // Example: length 100, start 0.2, end 0.5, offset 0.9 gives min 110 and max 140, both wrapped
    // to 10 and 40.
    if (min >= pathLen && max >= pathLen) {
      min = GeometryUtils.floorMod(min, pathLen);
      max = GeometryUtils.floorMod(max, pathLen);
    }
    if (min < 0f) {
      min = GeometryUtils.floorMod(min, pathLen);
    }
    if (max < 0f) {
      max = GeometryUtils.floorMod(max, pathLen);
    }
    // Equal ends mean an empty segment, so the path is cleared.
    if (min == max) {
      path.reset();
      return;
    }
    // min above max means the segment crosses the path's start: min 80 and max 20 become -20 to
    // 20, drawn as 0 to 20 plus 80 to 100 from the second branch.
    if (min >= max) {
      min -= pathLen;
    }
    trimPath.reset();
    measure.getSegment(min, max, trimPath, true);
    // When only max passes the length, e.g. 90 to 120 on length 100, the first call gives 90 to
    // 100 and this adds 0 to 20.
    if (max > pathLen) {
      tempPath.reset();
      measure.getSegment(0f, max % pathLen, tempPath, true);
      trimPath.addPath(tempPath);
    } else if (min < 0f) {
      tempPath.reset();
      measure.getSegment(min + pathLen, pathLen, tempPath, true);
      trimPath.addPath(tempPath);
    }
    path.set(trimPath);
  }
}
