/*
 * Adapts a CleanUpActivity to the ValueConsumer callback: each accepted value is cast to a Bitmap
 * and passed to the activity's showConfirmation.
 */
package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;

public final class ActivityBitmapConsumer implements ValueConsumer {

    public final CleanUpActivity activity;

    public ActivityBitmapConsumer(final CleanUpActivity owner)
    {
        super();
        this.activity= owner;
    }

    @Override
    public void accept(final Object image) {
        this.activity.showConfirmation((Bitmap)image);
    }
}
