package unnamed;

import android.graphics.Bitmap;

/**
 * A screen that shows the QR code of an external call and can save it as an image.
 */
public abstract class QrCodeActivity extends BaseInvitationActivity {

    // The external call whose code is shown, the code's image and what draws the saved image.
    public CallReceiver originator;
    public Bitmap qrCodeBitmap;
    public final ShareImageRenderer imageRenderer = new ShareImageRenderer();

    /** The image last drawn to be saved, or null when it could not be drawn. */
    public Bitmap getShareBitmap() {
        return imageRenderer.image;
    }
}
