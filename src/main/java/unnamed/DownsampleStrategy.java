/*
 * Works out the scale factor and a sample-size value for decoding an image at a requested size.
 * The code byte picks the behaviour, four shared instances cover codes 0 to 3, and center-outside
 * is the default, registered as an Option under a Downsampler key.
 */
package unnamed;

public final class DownsampleStrategy {
    public static final DownsampleStrategy CENTER_OUTSIDE;
    public static final DownsampleStrategy FIT_CENTER;
    public static final Option DOWNSAMPLE_OPTION;
    public static final DownsampleStrategy DEFAULT_STRATEGY;
    // 0: center inside, 1: center outside, 2: fit center, 3: none
    public final byte code;
    public static final DownsampleStrategy CENTER_INSIDE;
    public static final boolean USE_FLOAT_SCALE;
    public static final DownsampleStrategy NONE;

    public DownsampleStrategy(byte code) {
        this.code = code;
    }

    /**
     * Returns 1 or 2. While USE_FLOAT_SCALE is true every code gives 2, including code 0, which
     * defers to FIT_CENTER; 1 comes only from FIT_CENTER when USE_FLOAT_SCALE is false.
     */
    public final int calculateSampleSize(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        switch (code) {
            case 0: {
                float scale = calculateScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
                return scale != 1.0f ? FIT_CENTER.calculateSampleSize(sourceWidth, sourceHeight, requestedWidth, requestedHeight) : 2;
            }
            case 1:
                return 2;
            case 2:
                return USE_FLOAT_SCALE ? 2 : 1;
            default:
                return 2;
        }
    }

    public final float calculateScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        switch (code) {
            case 0:
                // Center inside never scales up: a 100×100 source asked for at 200×200 gives
                // min(1, 2) = 1.
                return Math.min(1.0f, FIT_CENTER.calculateScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight));
            case 1:
                // Center outside fills the request: a 400×200 source asked for at 100×100 gives
                // max(0.25, 0.5) = 0.5.
                return Math.max((float) requestedWidth / sourceWidth, (float) requestedHeight / sourceHeight);
            case 2:
                if (USE_FLOAT_SCALE) {
                    // Fit center keeps the whole image inside the request: a 400×200 source asked
                    // for at 100×100 gives min(0.25, 0.5) = 0.25.
                    return Math.min((float) requestedWidth / sourceWidth, (float) requestedHeight / sourceHeight);
                } else {
                    // The integer path rounds down to a power of two: 1000×1000 asked for at
                    // 300×300 gives a ratio of 3, highestOneBit gives 2, and the scale is 0.5. A
                    // ratio of 0 (a request larger than the source) gives 1.
                    int intScale = Math.max(sourceHeight / requestedHeight, sourceWidth / requestedWidth);
                    return intScale == 0 ? 1.0f : 1.0f / Integer.highestOneBit(intScale);
                }
            default:
                return 1.0f;
        }
    }

    static {
        FIT_CENTER = new DownsampleStrategy((byte) 2);
        CENTER_INSIDE = new DownsampleStrategy((byte) 0);
        CENTER_OUTSIDE = new DownsampleStrategy((byte) 1);
        NONE = new DownsampleStrategy((byte) 3);
        DEFAULT_STRATEGY = CENTER_OUTSIDE;
        DOWNSAMPLE_OPTION = Option.create(DEFAULT_STRATEGY, "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy");
        USE_FLOAT_SCALE = true;
    }
}
