package unnamed;

/**
 * Measures of the progress tracks of the media players.
 */
public final class MeasureHelper {

    private MeasureHelper() {
    }

    /**
     * Pixels of a track for each of units: the width less count margins, over units. For example,
     * width 1080, units 60, count 2 and margin 30 give 17.
     */
    public static float computeRatio(int width, float units, float count, int margin) {
        return (width - count * margin) / units;
    }
}
