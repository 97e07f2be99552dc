/*
 * Derives a Typeface with font variation settings, such as "'wght' 700", from a TextView's base
 * typeface and passes it to callback. applySettings builds a TypefaceKey from the base typeface,
 * the settings and the system font weight adjustment, and looks it up in the shared
 * TextViewHelper.cache. On a miss, it derives the typeface with the shared TextViewHelper.paint
 * and stores it. The result is true only when a typeface was produced.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.fonts.FontVariationAxis;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.util.Objects;

public final class FontVariationApplier {
    public final TextView textView;
    public final ResultConsumer callback;
    /**
     * The settings of the last call that produced a typeface; a failed call leaves it as it was.
     */
    public String fontVariationSettings;
    public Typeface appliedTypeface;
    /**
     * The base typeface the variations are applied to. It is taken again from the view's paint
     * whenever that paint no longer holds the typeface this class last applied.
     */
    public Typeface fontCache;

    public FontVariationApplier(TextView textView, ResultConsumer callback) {
        this.textView = textView;
        this.callback = callback;
    }

    public final boolean applySettings(final String fontVariationSettings) {
        TypefaceKey typefaceKey;
        int fontWeightAdjustment;
        Typeface baseTypeface = fontCache;
        Paint paint = textView.getPaint();
        if (appliedTypeface != paint.getTypeface()) {
            Log.w("FontVarSettings", "getPaint().getTypeface() changed unexpectedly. App code should not modify the result of getPaint().");
            baseTypeface = paint.getTypeface();
            fontCache = baseTypeface;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and later, the configuration's weight adjustment is added to the
            // weight; the value Integer.MAX_VALUE counts as no adjustment.
            int i = MediaExtractorsFactory.getFontWeightAdjustment(textView.getContext().getResources().getConfiguration());
            fontWeightAdjustment = i == Integer.MAX_VALUE ? 0 : i;
        } else {
            fontWeightAdjustment = 0;
        }

        // The key covers all three inputs, so a different base, settings string or adjustment
        // never reuses a cached typeface.
        typefaceKey = new TypefaceKey(baseTypeface, fontVariationSettings, fontWeightAdjustment);
        MemoryCache cache = TextViewHelper.cache;
        Typeface targetTypeface = (Typeface) cache.get(typefaceKey);
        if (targetTypeface == null) {
            Paint tempPaint = TextViewHelper.paint;
            if (tempPaint == null) {
                tempPaint = new Paint();
                TextViewHelper.paint = tempPaint;
            }
            String settingsToUse = fontVariationSettings;
            // The adjustment is merged into the wght axis and clamped to 1 through 1000. "'wght'
            // 700" with adjustment 200 becomes 900, and with 400 it becomes 1100, clamped to 1000.
            // Without a wght axis, one is appended at 400 plus the adjustment, so 300 gives 700.
            if (fontWeightAdjustment != 0) {
                FontVariationAxis[] axes;
                // Empty or null settings start from no axes, so only the appended weight axis
                // remains.
                if (TextUtils.isEmpty(fontVariationSettings)) {
                    axes = new FontVariationAxis[0];
                } else {
                    axes = FontVariationAxis.fromFontVariationSettings(fontVariationSettings);
                }

                // If parsing gives null, the settings string is used as given.
                if (axes != null) {
                    FontVariationAxis[] nullableResult = null;
                    FontVariationAxis[] finalAxes = axes;
                    boolean hasWeight = false;
                    for (int i = 0; i < axes.length; i++) {
                        FontVariationAxis axis = axes[i];
                        if ("wght".equals(axis.getTag())) {
                            float styleValue = axis.getStyleValue() + fontWeightAdjustment;
                            float f = (styleValue < 1.0f) ? 1.0f : Math.min(styleValue, 1000.0f);
                            hasWeight = true;
                            axes[i] = new FontVariationAxis("wght", f);
                        }
                    }
                    if (!hasWeight) {
                        FontVariationAxis[] newAxes = new FontVariationAxis[finalAxes.length + 1];
                        nullableResult = newAxes;

                        System.arraycopy(finalAxes, 0, newAxes, 0, finalAxes.length);
                        int newWeight = fontWeightAdjustment + 400;
                        nullableResult[finalAxes.length] = new FontVariationAxis("wght", (newWeight < 1) ? 1.0f : Math.min(newWeight, 1000.0f));
                        axes = nullableResult;
                    }

                    settingsToUse = FontVariationAxis.toFontVariationSettings(axes);
                }
            }

            // Clearing an equal string first makes the next call derive a new typeface from
            // baseTypeface instead of treating the settings as unchanged.
            if (Objects.equals(tempPaint.getFontVariationSettings(), settingsToUse)) {
                tempPaint.setFontVariationSettings(null);
            }

            tempPaint.setTypeface(baseTypeface);
            // setFontVariationSettings returns false when no axis applies to the font; such a
            // failure is not cached, so later calls try again.
            if (tempPaint.setFontVariationSettings(settingsToUse)) {
                targetTypeface = tempPaint.getTypeface();
                cache.put(typefaceKey, targetTypeface);
            } else {
                targetTypeface = null;
            }

        }

        // On failure, no field changes and the callback is not called.
        if (targetTypeface != null) {
            appliedTypeface = targetTypeface;
            callback.accept(targetTypeface);
            this.fontVariationSettings = fontVariationSettings;
            return true;
        }
        return false;
    }
}
