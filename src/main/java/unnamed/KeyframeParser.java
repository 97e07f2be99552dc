/*
 * Reads an animation property's keyframes from JSON: parseKeyframes hands each keyframe entry to
 * KeyframeReader.parse, then fixKeyframes copies each next start frame and start value into the
 * previous keyframe's end.
 */
package unnamed;

import java.util.ArrayList;

public abstract class KeyframeParser {
    public static final FactoryProvider EXPRESSION_KEY = FactoryProvider.of("k");

    public static ArrayList parseKeyframes(AnimationJsonReader json, AnimationComposition composition, float scale, ValueParser animatableValue, boolean isDp) {
        ArrayList keyframes = new ArrayList();
        // A value of token type 6 is reported as an unsupported expression, and an empty list is
        // returned without reading it.
        if (json.peek() == 6) {
            composition.addWarning("Lottie doesn't support expressions.");
            return keyframes;
        }

        json.beginObject();

        while (json.hasNext()) {
            // Only the "k" key is read; every other key's value is skipped.
            if (json.selectName(EXPRESSION_KEY) != 0) {
                json.skipValue();
                continue;
            }

            if (json.peek() == 1) {
                json.beginArray();
                // An array whose first element reads as token 7 is a single keyframe parsed with
                // false; otherwise every element is its own keyframe parsed with true.
                if (json.peek() == 7) {
                    keyframes.add(KeyframeReader.parse(json, composition, scale, animatableValue, false, isDp));
                } else {
                    while (json.hasNext()) {
                        keyframes.add(KeyframeReader.parse(json, composition, scale, animatableValue, true, isDp));
                    }
                }

                json.endArray();
            } else {
                keyframes.add(KeyframeReader.parse(json, composition, scale, animatableValue, false, isDp));
            }
        }

        json.endObject();
        fixKeyframes(keyframes);
        return keyframes;
    }

    /**
     * Needs at least one keyframe, since the last is fetched unconditionally. With start frames 0,
     * 10 and 20, end frames become 10 and 20, and the last keeps its own.
     */
    public static void fixKeyframes(ArrayList keyframes) {
        int size = keyframes.size();
        int i = 0;

        for (int lastIndex = size - 1; i < lastIndex; ++i) {
            Keyframe keyframe = (Keyframe) keyframes.get(i);
            Keyframe nextKeyframe = (Keyframe) keyframes.get(i + 1);
            keyframe.endFrame = nextKeyframe.startFrame;
            if (keyframe.endValue == null && nextKeyframe.startValue != null) {
                keyframe.endValue = nextKeyframe.startValue;
                if (keyframe instanceof PathSegment) {
                    ((PathSegment) keyframe).updatePath();
                }
            }
        }

        Keyframe last = (Keyframe) keyframes.get(size - 1);
        // A trailing keyframe missing either value is dropped, unless it is the only one.
        if ((last.startValue == null || last.endValue == null) && keyframes.size() > 1) {
            keyframes.remove(last);
        }

    }
}
