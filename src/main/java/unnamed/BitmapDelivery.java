/*
 * Runnable that delivers a bitmap to a ValueConsumer when run; the consumer, the bitmap and a type
 * byte are all fixed at construction.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapDelivery implements Runnable {
    public final ValueConsumer consumer;
    public final Bitmap bitmap;
    public final byte type;

    public BitmapDelivery(ValueConsumer valueConsumer, Bitmap bitmap, byte b) {
        this.type = b;
        this.consumer = valueConsumer;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        byte b = this.type;
        Bitmap bitmap = this.bitmap;
        ValueConsumer valueConsumer = this.consumer;
        // Every type value, 0 to 5 or any other, leads to the same accept(bitmap) call, so the
        // type does not change what is delivered.
        switch (b) {
            case 0:
                valueConsumer.accept(bitmap);
                return;
            case 1:
                valueConsumer.accept(bitmap);
                return;
            case 2:
                valueConsumer.accept(bitmap);
                return;
            case 3:
                valueConsumer.accept(bitmap);
                return;
            case 4:
                valueConsumer.accept(bitmap);
                return;
            case 5:
                valueConsumer.accept(bitmap);
                return;
            default:
                valueConsumer.accept(bitmap);
                return;
        }
    }
}
