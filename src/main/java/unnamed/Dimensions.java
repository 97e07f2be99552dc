/*
 * Computes pixel sizes once, at class load, from the system display density: 108dp and 72dp, each
 * rounded up. The small size gains 2 pixels when the large one had a fraction.
 */
package unnamed;

import android.content.res.Resources;

public abstract class Dimensions {

    public static final float OFFSET;
    public static final int SIZE_LARGE;
    public static final int SIZE_SMALL;

    static {
        float largeSize = 108 * Resources.getSystem().getDisplayMetrics().density;
        float smallSize = 72 * Resources.getSystem().getDisplayMetrics().density;
        SIZE_LARGE = (int) Math.ceil(largeSize);
        int num = 0;
        // Pad the small size when the large size was rounded up.
        int flooredSizeLarge = (int) Math.floor(largeSize);
        if (flooredSizeLarge < SIZE_LARGE){
            num = 2;
        }
        SIZE_SMALL = (int) Math.ceil(smallSize) + num;
        // For example, density 2.75 gives a large size of 297, a small size of 198 and an offset
        // of 49.5.
        OFFSET = (SIZE_LARGE - SIZE_SMALL)/2f;
    }
}
