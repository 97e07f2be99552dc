package unnamed;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.collection.LruCache;

import java.util.Objects;

/**
 * Static helpers to read and set the auto-size and font variation settings of a TextView.
 */
public abstract class TextViewHelper {

    public static final LruCache cache = new LruCache(30);
    public static Paint paint;

    public static int getAutoSizeGranularity(TextView textView) {
        return textView.getAutoSizeStepGranularity();
    }

    public static String getFontVariation(TextView textView) {
        return textView.getFontVariationSettings();
    }

    public static void setAutoSizeUniform(TextView textView, int minSize, int maxSize, int stepSize) {
        // Sizes are in pixels rather than scaled units.
        textView.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, stepSize, TypedValue.COMPLEX_UNIT_PX);
    }

    public static void setAutoSizePresets(TextView textView, int[] presetSizes) {
        // The preset sizes are also in pixels.
        textView.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, TypedValue.COMPLEX_UNIT_PX);
    }

    public static void setFontVariation(TextView textView, String variation) {
        // Reset the settings first when the value is unchanged so that setting it again takes effect.
        if (Objects.equals(textView.getFontVariationSettings(), variation)) {
            textView.setFontVariationSettings("");
        }

        textView.setFontVariationSettings(variation);
    }
}
