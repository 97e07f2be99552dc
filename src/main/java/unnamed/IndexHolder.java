package unnamed;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Parses a gradient as a curve of colors: index color stops (position, red, green, blue, each 0..1), then
 * optional opacity stops (position, opacity) that give each color its alpha. An index of -1 takes every
 * four numbers as one color stop.
 */
public final class IndexHolder implements ValueParser {

    public int index;

    @Override
    public Object parse(AnimationJsonReader reader, float scale) {
        ArrayList<Double> numbers = new ArrayList<>();
        // A gradient is an array of numbers, though a single number may stand alone.
        boolean isArray = reader.peek() == 1;
        if (isArray) {
            reader.beginArray();
        }
        while (reader.hasNext()) {
            numbers.add(reader.nextDouble());
        }
        if (isArray) {
            reader.endArray();
        }
        if (index == -1) {
            index = numbers.size() / 4;
        }
        float[] positions = new float[index];
        int[] colors = new int[index];
        for (int i = 0; i < index; i++) {
            positions[i] = numbers.get(i * 4).floatValue();
            colors[i] = Color.argb(255, (int) (numbers.get(i * 4 + 1) * 255), (int) (numbers.get(i * 4 + 2) * 255),
                    (int) (numbers.get(i * 4 + 3) * 255));
        }
        int opacityStart = index * 4;
        if (numbers.size() > opacityStart) {
            for (int i = 0; i < index; i++) {
                colors[i] = Color.argb(opacityAt(numbers, opacityStart, positions[i]), Color.red(colors[i]),
                        Color.green(colors[i]), Color.blue(colors[i]));
            }
        }
        return new CurveTable(positions, colors);
    }

    /**
     * The opacity (0..255) at the position, between the two opacity stops around it.
     */
    private static int opacityAt(ArrayList<Double> numbers, int start, float position) {
        for (int i = start + 2; i < numbers.size() - 1; i += 2) {
            double previousPosition = numbers.get(i - 2);
            double nextPosition = numbers.get(i);
            if (position <= nextPosition) {
                double fraction = nextPosition == previousPosition ? 0 : (position - previousPosition) / (nextPosition - previousPosition);
                double opacity = numbers.get(i - 1) + fraction * (numbers.get(i + 1) - numbers.get(i - 1));
                return (int) (Math.max(0, Math.min(1, opacity)) * 255);
            }
        }
        // Past the last stop (or with one stop only) the last opacity holds.
        return (int) (numbers.get(numbers.size() - 1) * 255);
    }
}
