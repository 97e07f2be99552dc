/*
 * Reads one JSON object into a TextDocument, matching each key by its position in NAMES and
 * skipping any key it does not know. Fields whose keys are missing keep their defaults: null text,
 * font and points, zero sizes and colors, box type 3, and strokeOverFill true. The reader must sit
 * at the start of the object, and parse consumes it up to its closing brace.
 */
package unnamed;

import android.graphics.PointF;

public final class TextDocumentParser implements ValueParser {
    public static final TextDocumentParser INSTANCE = new TextDocumentParser();

    /**
     * The position of each key in this list is the case number in parse, so reordering the list
     * changes which field each key fills.
     */
    public static final FactoryProvider NAMES = FactoryProvider.of(
            "t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of", "ps", "sz");

    @Override
    public Object parse(AnimationJsonReader reader, float scale) {
        TextDocument textDocument = null;
        String text = null;
        int boxTypeInt = 3;
        int trackingInt = 0;
        float fontSize = 0.0f;
        float lineHeight = 0.0f;
        float baselineShift = 0.0f;
        String fontFamily = null;
        boolean strokeOverFill = true;
        float strokeWidth = 0.0f;
        int fillColor = 0;
        int strokeColor = 0;
        PointF startPoint = null;
        PointF boxSize = null;
        reader.beginObject();
        while (reader.hasNext()) {

            // The default branch skips both the unmatched name and its value, so the loop stays
            // aligned on the next key.
            switch (reader.selectName(NAMES)) {

                case 0: {

                    text = reader.nextString();
                    continue;

                }
                case 1: {

                    fontFamily = reader.nextString();
                    continue;

                }
                case 2: {

                    // Numbers are read as doubles and narrowed to float. Only the two point arrays
                    // are multiplied by scale; font size, line height and stroke width are not.
                    fontSize = (float) reader.nextDouble();
                    continue;

                }
                case 3: {

                    int boxTypeInt2 = reader.nextInt();

                    // 3 is both the default when "j" is absent and the fallback for values outside
                    // 0..2. Only 0, 1 and 2 are mapped through IntEnums.values(3).
                    boxTypeInt =
                            (boxTypeInt2 > 2 || boxTypeInt2 < 0) ? 3 : IntEnums.values(3)[boxTypeInt2];
                    continue;

                }
                case 4: {

                    trackingInt = reader.nextInt();
                    continue;

                }
                case 5: {

                    lineHeight = (float) reader.nextDouble();
                    continue;

                }
                case 6: {

                    baselineShift = (float) reader.nextDouble();
                    continue;

                }
                case 7: {

                    fillColor = JsonValueParser.readColor(reader);
                    continue;

                }
                case 8: {

                    strokeColor = JsonValueParser.readColor(reader);
                    continue;

                }
                case 9: {

                    strokeWidth = (float) reader.nextDouble();
                    continue;

                }
                case 10: {

                    strokeOverFill = reader.nextBoolean();
                    continue;

                }
                case 11: {

                    // Reads exactly two numbers and scales both, so [10, 20] at a scale of 2 gives
                    // the point (20, 40).
                    reader.beginArray();
                    float x = (float) reader.nextDouble() * scale;
                    float y = (float) reader.nextDouble() * scale;
                    startPoint = new PointF(x, y);
                    reader.endArray();
                    continue;

                }
                case 12: {

                    reader.beginArray();
                    float x = (float) reader.nextDouble() * scale;
                    float y = (float) reader.nextDouble() * scale;
                    boxSize = new PointF(x, y);
                    reader.endArray();
                    continue;

                }
                default: {

                    reader.skipName();
                    reader.skipValue();
                    continue;

                }
            }
        }
        reader.endObject();
        // The document is built only after the whole object has been read, so keys may appear in
        // any order.
        textDocument = new TextDocument();
        textDocument.text = text;
        textDocument.fontFamily = fontFamily;
        textDocument.fontSize = fontSize;
        textDocument.boxType = boxTypeInt;
        textDocument.tracking = trackingInt;
        textDocument.lineHeight = lineHeight;
        textDocument.baselineShift = baselineShift;
        textDocument.fillColor = fillColor;
        textDocument.strokeColor = strokeColor;
        textDocument.strokeWidth = strokeWidth;
        textDocument.strokeOverFill = strokeOverFill;
        textDocument.startPoint = startPoint;
        textDocument.boxSize = boxSize;
        return textDocument;
    }
}
