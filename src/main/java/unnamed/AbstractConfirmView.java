package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A confirmation panel with an image above its title and a cancel button that may be left out.
 */
public abstract class AbstractConfirmView extends PanelLayout {
    public Bitmap image;
    public boolean displayCancel = true;

    public AbstractConfirmView(Context context) {
        super(context);
    }

    @Override
    public void show() {
        if (image != null) {
            avatar = image;
        }
        if (!displayCancel) {
            hideCancelView();
        }
        super.show();
    }
}
