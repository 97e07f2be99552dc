/*
 * Answers window inset queries from the wrapped platform WindowInsets, using the type-mask getters
 * the platform offers from API 30. Each query converts the library type mask with
 * InsetsTypes.toPlatformMask and wraps the platform result in Insets2. applyToView has an empty
 * body at this level.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class InsetsCompatImpl30 extends InsetsCompatImpl29 {

    /**
     * Created once when the class loads, from WavExtractorsFactory.getConsumedInsets() with a null
     * second argument.
     */
    public static final RectProvider EMPTY_INSETS = RectProvider.fromInsets(WavExtractorsFactory.getConsumedInsets(), null);

    public InsetsCompatImpl30(RectProvider rectProvider, WindowInsets windowInsets) {
        super(rectProvider, windowInsets);
    }

    @Override
    public void applyToView(View view) {
    }

    @Override
    public Insets2 getInsetsIgnoringVisibility(int i) {
        android.graphics.Insets insets = platformInsets.getInsetsIgnoringVisibility(InsetsTypes.toPlatformMask(i));
        return Insets2.fromPlatform(insets);
    }

    @Override
    public Insets2 getInsets(int i) {
        android.graphics.Insets insets = platformInsets.getInsets(InsetsTypes.toPlatformMask(i));
        return Insets2.fromPlatform(insets);
    }

    @Override
    public boolean isVisible(int i) {
        return platformInsets.isVisible(InsetsTypes.toPlatformMask(i));
    }
}
