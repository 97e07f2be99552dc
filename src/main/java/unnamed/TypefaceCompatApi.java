/*
 * Turns the font files a font provider returned into one typeface. The shared impl can hand a
 * single array to TypefaceCompat. On API 29 and up it can instead open each file through the
 * content resolver, build one family per array, and chain the families as a primary with fallbacks
 * before applying the requested style.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import androidx.annotation.RequiresApi;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat.FontInfo;

import java.io.IOException;
import java.util.List;

/** Creates typefaces from the fonts a font provider returned. */
public class TypefaceCompatApi {

    public static final TypefaceCompatApi impl = new TypefaceCompatApi();

    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        return TypefaceCompat.createFromFontInfo(context, null, fonts, style);
    }

    /** One family per list element, the first one primary and the others as fallbacks. */
    @RequiresApi(29)
    public Typeface createFromFontInfoWithFallback(Context context, List<FontInfo[]> families, int style) {
        ContentResolver resolver = context.getContentResolver();
        Typeface.CustomFallbackBuilder builder = null;
        for (FontInfo[] fonts : families) {
            FontFamily.Builder family = null;
            for (FontInfo font : fonts) {
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(font.getUri(), "r", null)) {
                    // openFileDescriptor may return null, and such a font is skipped like an
                    // unreadable one.
                    if (pfd == null) {
                        continue;
                    }
                    Font f = new Font.Builder(pfd).setWeight(font.getWeight())
                            .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex()).build();
                    // The first readable font starts the family, since FontFamily.Builder is made
                    // from one font.
                    if (family == null) {
                        family = new FontFamily.Builder(f);
                    } else {
                        family.addFont(f);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // A font that can't be read is left out of its family.
                }
            }
            // A family with no readable font is skipped, so the first family that has one becomes
            // the primary.
            if (family == null) {
                continue;
            }
            if (builder == null) {
                builder = new Typeface.CustomFallbackBuilder(family.build());
            } else {
                builder.addCustomFallback(family.build());
            }
        }
        // Null when no family had a readable font.
        if (builder == null) {
            return null;
        }
        // Bold maps to weight 700 and regular to 400; for example, style 3 (bold and italic) gives
        // weight 700 with an italic slant.
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        int slant = (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT;
        return builder.setStyle(new FontStyle(weight, slant)).build();
    }
}
