/*
 * Static helpers read colours, points and floats from an animation JSON reader. Each one consumes
 * one whole value, including any extra trailing elements, so the reader ends right after it.
 * readPoints walks an array of point arrays through readPoint, which uses readFloat for object
 * fields. Unexpected tokens are logged as warnings and yield null or 0 instead of a value.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

public abstract class JsonValueParser {
    /**
     * Name table for selectName; its order makes "x" select 0 and "y" select 1 in readPoint.
     */
    public static final FactoryProvider NAMES = FactoryProvider.of("x", "y");

    public static int readColor(AnimationJsonReader reader) {
        reader.beginArray();
        // Components arrive as fractions and are scaled, then truncated, so 0.5 becomes 127 (127.5
        // cut down). Alpha is always 255, so a fourth element is skipped rather than used.
        int r = (int) (reader.nextDouble() * 255.0);
        int g = (int) (reader.nextDouble() * 255.0);
        int b = (int) (reader.nextDouble() * 255.0);
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return Color.argb(255, r, g, b);
    }

    // Accepts a point written as an array, as an object with "x"/"y" names or as two plain numbers.
    public static PointF readPoint(AnimationJsonReader reader, float scale) {
        PointF point = null;
        switch (DrawableUtils.typeIndex(reader.peek())) {
            case 0:
                reader.beginArray();
                float x = (float) reader.nextDouble();
                float y = (float) reader.nextDouble();
                while (reader.peek() != 2) {
                    reader.skipValue();
                }
                reader.endArray();
                // Both coordinates are multiplied by scale, so [10, 20] with scale 2 gives (20,
                // 40).
                return new PointF(x * scale, y * scale);
            case 2:
                reader.beginObject();
                float x2 = 0.0f;
                float y2 = 0.0f;
                while (reader.hasNext()) {
                    int select = reader.selectName(NAMES);
                    // A missing name leaves its coordinate at 0, and unknown names are skipped
                    // together with their values.
                    if (select != 0) {
                        if (select != 1) {
                            reader.skipName();
                            reader.skipValue();
                        } else {
                            y2 = readFloat(reader);
                        }
                    } else {
                        x2 = readFloat(reader);
                    }
                }
                reader.endObject();
                return new PointF(x2 * scale, y2 * scale);
            case 6:
                // Two numbers are read in a row and the rest of the enclosing array is skipped.
                // That array is not closed here; the caller ends it, as readPoints does.
                float x3 = (float) reader.nextDouble();
                float y3 = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                return new PointF(x3 * scale, y3 * scale);
            default:
                StringBuilder sb = new StringBuilder();
                sb.append("Unknown point starts with ");
                sb.append(StringUtils.tokenName(reader.peek()));
                Logger.warning(sb.toString());
                // An unreadable point returns null after the warning, and readPoints adds that
                // null to its list.
                return point;
        }
    }

    public static ArrayList readPoints(AnimationJsonReader reader, float scale) {
        ArrayList<PointF> points = new ArrayList<>();
        reader.beginArray();
        while (reader.peek() == 1) {
            // Each inner array is opened here and closed after readPoint, which reads its contents
            // through the plain-number branch.
            reader.beginArray();
            points.add(readPoint(reader, scale));
            reader.endArray();
        }
        reader.endArray();
        return points;
    }

    public static float readFloat(AnimationJsonReader reader) {
        int t = reader.peek();
        switch (DrawableUtils.typeIndex(t)) {
            case 0:
                reader.beginArray();
                // Only the first element of an array is used, so [0.75, 3] gives 0.75.
                float f = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                return f;
            case 6:
                return (float) reader.nextDouble();
            default:
                StringBuilder sb = new StringBuilder();
                sb.append("Unknown value for token of type ");
                sb.append(StringUtils.tokenName(t));
                Logger.warning(sb.toString());
                // Any other token gives 0 after the warning.
                return 0.0f;
        }
    }
}
