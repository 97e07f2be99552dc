/*
 * Receives bitmaps and wraps each non-null one in a BitmapChoiceItem. Each new item is appended to
 * the items list of the ChoiceItem given at construction. A null bitmap is ignored, and every mode
 * value leads to the same result.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapConsumer implements ValueConsumer, CompletionListener {
    public final byte mode;
    public final ChoiceItem bitmapSink;

    /**
     * The sink's items list is not copied, so appends show up directly in the ChoiceItem passed
     * here.
     */
    public BitmapConsumer(ChoiceItem choiceItem, byte mode) {
        this.mode = mode;
        this.bitmapSink = choiceItem;
    }

    /**
     * The BitmapChoiceItem gets null as its first argument, so only the bitmap itself is carried
     * into the list.
     */
    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                if (bitmap != null) {
                    BitmapChoiceItem bitmapChoiceItem = new BitmapChoiceItem(null, bitmap);
                    this.bitmapSink.items.add(bitmapChoiceItem);
                    return;
                }
                return;
            default:
                Bitmap bitmap2 = (Bitmap) obj;
                if (bitmap2 != null) {
                    BitmapChoiceItem bitmapChoiceItem2 = new BitmapChoiceItem(null, bitmap2);
                    this.bitmapSink.items.add(bitmapChoiceItem2);
                    return;
                }
                return;
        }
    }
}
