package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

/**
 * Takes the avatar of the space's profile for the space screen, after the space was updated
 * (mode 0) or its image loaded (mode 1), and redraws the screen with it.
 */
public final class SpaceUpdateListener implements ValueConsumer {

    public final ShowSpaceActivity activity;
    public final byte mode;

    public SpaceUpdateListener(ShowSpaceActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void accept(Object value) {
        this.activity.backgroundBitmap = (Bitmap) value;
        this.activity.refreshView();
    }
}
