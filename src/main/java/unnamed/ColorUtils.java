/*
 * Integer ARGB color helpers on top of android.graphics.Color. compositeOver lays one color over
 * another with the usual alpha rule, working channel by channel through blendChannel. withAlpha
 * replaces the alpha byte, and xyzToColor converts CIE XYZ to a clamped RGB int.
 */
package unnamed;

public abstract class ColorUtils {

    public static final int TRANSPARENT = android.graphics.Color.TRANSPARENT;

    public static int blendChannel(int background, int backgroundAlpha, int foreground, int foregroundAlpha, int denom) {

        // denom is the output alpha. In compositeOver it is zero only when both colors are fully
        // transparent, and then each channel becomes 0 instead of dividing by zero.
        if (denom == 0) return 0;

        // The foreground counts with its alpha. The background counts with its alpha times the
        // share the foreground leaves uncovered. The sum is divided by the output alpha.
        return (foreground * 255 * foregroundAlpha + background * backgroundAlpha * (255 - foregroundAlpha)) /
                (255 * denom);
    }

    // Converts CIE XYZ coordinates (0..100 scale) to an sRGB color, clamping each channel to 0..255.
    public static int xyzToColor(double x, double y, double z) {

        // Linear matrix step, giving values on a 0..1 scale after the division by 100; colors
        // outside the RGB gamut can come out negative or above 1.
        double r = ((3.2406 * x) + (-1.5372 * y) + (-0.4986 * z)) / 100;
        double g = ((-0.9689 * x) + (1.8758 * y) + (0.0415 * z)) / 100;
        double b = ((0.0557 * x) + (-0.2040 * y) + (1.0570 * z)) / 100;

        // Gamma encoding: a straight 12.92 slope near black and a 1/2.4 power curve above the
        // 0.0031308 threshold.
        double rf = r > 0.0031308 ? 1.055 * Math.pow(r, 1.0 / 2.4) - 0.055 : 12.92 * r;
        double gf = g > 0.0031308 ? 1.055 * Math.pow(g, 1.0 / 2.4) - 0.055 : 12.92 * g;
        double bf = b > 0.0031308 ? 1.055 * Math.pow(b, 1.0 / 2.4) - 0.055 : 12.92 * b;
        int red = (int) Math.round(255 * rf);
        int green = (int) Math.round(255 * gf);
        int blue = (int) Math.round(255 * bf);
        return android.graphics.Color.rgb(red < 0 ? 0 : Math.min(red, 255), green < 0 ? 0 : Math.min(green, 255), blue < 0 ? 0 : Math.min(blue, 255));
    }

    public static int compositeOver(int background, int foreground) {
        int fgAlpha = android.graphics.Color.alpha(foreground);
        int bgAlpha = android.graphics.Color.alpha(background);
        // Example: black at alpha 128 over opaque white gives 255 - 0*127/255 = 255. blendChannel
        // then yields (0 + 255*255*127)/(255*255) = 127 per channel, a mid gray. Integer division
        // rounds down.
        int outAlpha = 255 - (255 - bgAlpha) * (255 - fgAlpha) / 255;
        return android.graphics.Color.argb(outAlpha,
                blendChannel(android.graphics.Color.red(background), bgAlpha, android.graphics.Color.red(foreground), fgAlpha, outAlpha),
                blendChannel(android.graphics.Color.green(background), bgAlpha, android.graphics.Color.green(foreground), fgAlpha, outAlpha),
                blendChannel(android.graphics.Color.blue(background), bgAlpha, android.graphics.Color.blue(foreground), fgAlpha, outAlpha));
    }

    public static int withAlpha(int baseColor, int alpha) {
        if (alpha >= 0 && alpha <= 255) {
            // Masking with 0x00ffffff clears the old alpha before the new one, shifted into the
            // top byte, is ORed in.
            return baseColor & 0x00ffffff | (alpha << 24);
        }
        // An alpha outside 0..255 goes to Errors.illegalArgument; the return 0 after it is reached
        // only if that call returns.
        Errors.illegalArgument("alpha must be between 0 and 255.");
        return 0;
    }

}
