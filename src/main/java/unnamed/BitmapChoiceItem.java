package unnamed;

import android.graphics.Bitmap;

/** An entry of a choice list shown by its picture; its label may be null. */
public final class BitmapChoiceItem {
    public final String label;
    public final Bitmap bitmap;

    public BitmapChoiceItem(String label, Bitmap bitmap) {
        this.label = label;
        this.bitmap = bitmap;
    }
}
