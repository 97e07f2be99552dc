package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/** Reads one keyframe of an animated property. */
public final class KeyframeReader {
    public static final FactoryProvider NAMES = FactoryProvider.of("t", "s", "e", "o", "i", "h");
    public static final Interpolator LINEAR = new LinearInterpolator();

    private KeyframeReader() {
    }

    /**
     * A plain value (animated false) covers every frame. Otherwise the object gives the start frame
     * ("t"), the start and end values ("s", "e"), the easing tangents ("o", "i"; with several
     * dimensions the first one eases all) and a hold flag ("h") that keeps the start value.
     */
    public static Keyframe parse(AnimationJsonReader reader, AnimationComposition composition, float scale, ValueParser valueParser, boolean animated, boolean multiDimensional) {
        if (!animated) {
            return new Keyframe(valueParser.parse(reader, scale));
        }
        float startFrame = 0.0F;
        Object startValue = null;
        Object endValue = null;
        PointF outTangent = null;
        PointF inTangent = null;
        boolean hold = false;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    startFrame = (float) reader.nextDouble();
                    break;
                case 1:
                    startValue = valueParser.parse(reader, scale);
                    break;
                case 2:
                    endValue = valueParser.parse(reader, scale);
                    break;
                case 3:
                    outTangent = JsonValueParser.readPoint(reader, 1.0F);
                    break;
                case 4:
                    inTangent = JsonValueParser.readPoint(reader, 1.0F);
                    break;
                case 5:
                    hold = reader.nextInt() == 1;
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Interpolator interpolator = LINEAR;
        if (hold) {
            endValue = startValue;
        } else if (outTangent != null && inTangent != null) {
            // Control points keep x in 0..1 and y within ±100, as a path interpolator needs.
            interpolator = new PathInterpolator(GeometryUtils.clamp(outTangent.x, 0.0F, 1.0F), GeometryUtils.clamp(outTangent.y, -100.0F, 100.0F),
                    GeometryUtils.clamp(inTangent.x, 0.0F, 1.0F), GeometryUtils.clamp(inTangent.y, -100.0F, 100.0F));
        }
        return new Keyframe(composition, startValue, endValue, interpolator, startFrame, null);
    }
}
