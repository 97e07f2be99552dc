/*
 * Blends two packed ARGB ints: alpha is blended directly, while red, green and blue each go from
 * sRGB to linear, are blended, then go back.
 */
package unnamed;

/** Blends two ARGB colors in linear light, so the middle of a gradient does not darken. */
public final class ColorEvaluator {

    private ColorEvaluator() {
    }

    private static float toLinear(float srgb) {
        return srgb <= 0.04045F ? srgb / 12.92F : (float) Math.pow((srgb + 0.055F) / 1.055F, 2.4F);
    }

    private static float toSrgb(float linear) {
        return linear <= 0.0031308F ? linear * 12.92F : (float) (1.055 * Math.pow(linear, 1.0 / 2.4) - 0.055);
    }

    /**
     * Masks out the 8-bit channel at the shift and scales it to 0..1; shift 16 of 0xFF336699 gives
     * 0x33/255 = 0.2.
     */
    private static float channel(int color, int shift) {
        return ((color >> shift) & 0xff) / 255.0F;
    }

    public static int evaluate(float fraction, int start, int end) {
        // Equal colours return at once, skipping the rounding of a round trip.
        if (start == end) {
            return start;
        }
        float alpha = channel(start, 24) + fraction * (channel(end, 24) - channel(start, 24));
        int color = Math.round(alpha * 255.0F) << 24;
        for (int shift = 16; shift >= 0; shift -= 8) {
            float from = toLinear(channel(start, shift));
            float value = from + fraction * (toLinear(channel(end, shift)) - from);
            color |= Math.round(toSrgb(value) * 255.0F) << shift;
        }
        return color;
    }
}
