/*
 * Draws a fixed 360dp-wide picture from top to bottom into a new bitmap, stored in image. Any null
 * part is skipped, but its space stays.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the image shared for a QR code: the avatar and the name on top, the code in the middle, its
 * identifier and a message below, on a white background.
 */
public final class ShareImageRenderer {

    // The last image drawn, or null when drawing failed.
    public Bitmap image;

    /**
     * At density 2, the width is 720, the margin 48, the avatar 144, the code 624 and the text
     * size 32.
     */
    public void render(Activity activity, String name, Bitmap avatar, Bitmap qrcode, String identifier, String message) {
        float density = activity.getResources().getDisplayMetrics().density;
        int width = Math.round(360 * density);
        int margin = Math.round(24 * density);
        int avatarSize = Math.round(72 * density);
        int codeSize = width - 2 * margin;
        float textSize = 16 * density;
        try {
            // The height adds three margins, the avatar, the code and five text heights: 3·48 +
            // 144 + 624 + 160 = 1072 at density 2.
            image = Bitmap.createBitmap(width, 3 * margin + avatarSize + codeSize + Math.round(5 * textSize), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            image = null;
            return;
        }
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        int top = margin;
        if (avatar != null) {
            canvas.drawBitmap(avatar, null, new Rect((width - avatarSize) / 2, top, (width + avatarSize) / 2, top + avatarSize), paint);
        }
        // Text is drawn at its baseline, so the name sits one text height below the avatar.
        top += avatarSize + textSize;
        if (name != null) {
            canvas.drawText(name, width / 2f, top, paint);
        }
        top += margin;
        if (qrcode != null) {
            canvas.drawBitmap(qrcode, null, new Rect(margin, top, margin + codeSize, top + codeSize), null);
        }
        top += codeSize + textSize;
        if (identifier != null) {
            canvas.drawText(identifier, width / 2f, top, paint);
        }
        if (message != null) {
            // The message's baseline is two text heights below the identifier's.
            canvas.drawText(message, width / 2f, top + 2 * textSize, paint);
        }
    }
}
