/*
 * Reads an animated two-component property from a JSON stream. parseAnimatedData walks an object
 * field by field. It hands "k" to parseProperty and reads "x" and "y" each through
 * MiscUtils.createBarData. A string value in "x" or "y" is skipped and only causes a warning on
 * the composition. parseProperty accepts either one static point or an array of keyframes, and
 * wraps the resulting list in a ValueEncoder2.
 */
package unnamed;

import java.util.ArrayList;

public abstract class AnimatedPropertyParser {
    /**
     * Order matters: selectName returns 0 for "k", 1 for "x" and 2 for "y", and parseAnimatedData
     * branches on those numbers.
     */
    public static final NameSelector names = NameSelector.of("k", "x", "y");

    public static ValueEncoder2 parseProperty(JsonReader reader, AnimationComposition composition) {
        ArrayList keyframes = new ArrayList();
        // Token 1 starts an array of keyframes; anything else is a single static point.
        if (reader.peek() != 1) {
            // A static value becomes one Keyframe holding the point read at the current screen
            // density.
            keyframes.add(new Keyframe(JsonValueParser.readPoint(reader, PathUtils.getDensity())));
        } else {
            reader.beginArray();
            while (reader.hasNext()) {
                boolean isInline = reader.peek() == 3;
                float f = PathUtils.getDensity();
                ModeSwitch modeSwitch = ModeSwitch.MODE_11;
                Keyframe keyframe = AnimatedValueParser.parseValue(reader, composition, f, modeSwitch, isInline, false);
                // Each parsed keyframe is wrapped in a PathSegment bound to the composition before
                // it is stored.
                keyframes.add(new PathSegment(composition, keyframe));
            }
            reader.endArray();
            // Only the array form goes through fixKeyframes; a single static point is stored as
            // read.
            KeyframeParser.fixKeyframes(keyframes);
        }
        ValueEncoder2 value = new ValueEncoder2();
        value.items = keyframes;
        return value;
    }

    public static Bufferable parseAnimatedData(JsonReader jsonReader, AnimationComposition animationComposition) {
        ListSupplier listSupplier = null;
        ListSupplier listSupplier2 = null;
        ValueEncoder2 parseProperty = null;
        boolean result = false;
        jsonReader.beginObject();
        // Token 4 ends the object; token 6 is a string (an expression).
        while (jsonReader.peek() != 4) {
            int selectName = jsonReader.selectName(names);
            if (selectName != 0) {
                if (selectName != 1) {
                    if (selectName != 2) {
                        jsonReader.skipName();
                        jsonReader.skipValue();
                    } else if (jsonReader.peek() != 6) {
                        listSupplier2 = MiscUtils.createBarData(jsonReader, animationComposition, true);
                    } else {
                        jsonReader.skipValue();
                        result = true;
                    }
                } else if (jsonReader.peek() != 6) {
                    listSupplier = MiscUtils.createBarData(jsonReader, animationComposition, true);
                } else {
                    jsonReader.skipValue();
                    result = true;
                }
            } else {
                parseProperty = parseProperty(jsonReader, animationComposition);
            }
        }
        jsonReader.endObject();
        // One warning is added after the object closes, however many of "x" and "y" held strings.
        if (result) {
            animationComposition.addWarning("Lottie doesn't support expressions.");
        }
        // When "k" was present its result wins and any parsed "x" or "y" is dropped. Otherwise a
        // ShapeData pairs the two suppliers, either of which stays null if its field was absent or
        // held a string.
        return parseProperty != null ? parseProperty : new ShapeData(listSupplier, listSupplier2);
    }
}
