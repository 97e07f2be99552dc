/*
 * Computes shadow spacing and radius for a rounded card. With corner padding on, each adds
 * cornerRadius × (1 − cos 45°), about 0.293 × cornerRadius.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class CardShadowMetrics extends Drawable {
    public static final double COS_45 = Math.cos(Math.toRadians(45.0d));

    public static float computeSpacing(float padding, float cornerRadius, boolean addCornerPadding) {
        return addCornerPadding ? (float) (((double) padding) + (((double) cornerRadius) * (1.0d - COS_45))) : padding;
    }

    public static float computeRadius(float padding, float cornerRadius, boolean addCornerPadding) {
        // Example: padding 4 and radius 10 give 6 + 2.93 ≈ 8.93 here, and spacing gives 4 + 2.93 ≈
        // 6.93.
        return addCornerPadding ? (float) (((double) (1.5f * padding)) + (((double) cornerRadius) * (1.0d - COS_45))) : 1.5f * padding;
    }
}
