/*
 * A target that receives a loaded Bitmap to show, and that also takes on three other listener
 * roles.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapTarget extends ActivityCallback, BitmapLoadListener, MigrationView {
    void showBitmap(Bitmap bitmap);
}
