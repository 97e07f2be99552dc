package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import kotlin.text.CharsKt;

/** Drawables through the compatibility layer, and the character helpers of the text functions. */
public final class DrawableResources {

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static boolean charEquals(char first, char second, boolean ignoreCase) {
        return CharsKt.equals(first, second, ignoreCase);
    }

    /**
     * Gives the radix back, or throws when it is not between 2 and 36.
     */
    public static int checkRadix(int radix) {
        return CharsKt.checkRadix(radix);
    }

    /**
     * A missing label is kept as the empty text, so that labels can always be compared.
     */
    public static String normalize(String label) {
        return label == null ? "" : label;
    }

    /**
     * The QR code of the text at one module per cell, with the hints (margin, error correction).
     */
    public static BitMatrix encode(String text, java.util.Map<com.google.zxing.EncodeHintType, ?> hints) throws com.google.zxing.WriterException {
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0, hints);
        BitMatrix matrix = new BitMatrix(code.getWidth(), code.getHeight());
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    matrix.set(x, y);
                }
            }
        }
        return matrix;
    }
}
