/*
 * A node in a singly linked chain of listeners waiting for one image result; dispatch delivers
 * that result to every node from this one onward.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

public final class BitmapDispatchNode extends FileRecord {

    public final int index;
    @NonNull
    public final RequestResultCallback listener;
    @NonNull
    public final UUID uuid;

    @NonNull
    public final ImageRowId source;

    @Nullable
    public BitmapDispatchNode next;
    @Nullable
    public byte[] data;

    public BitmapDispatchNode(@NonNull ImageRowId source, @NonNull UUID uuid, int index,
                              @NonNull RequestResultCallback listener) {

        this.source = source;
        this.uuid = uuid;
        this.index = index;

        this.listener = listener;
        this.next = null;
    }

    /**
     * Walks the chain iteratively in next order, calling each listener once; a listener that
     * throws stops delivery to the nodes after it.
     */
    public final void dispatch(@NonNull ErrorCode errorCode, @Nullable Bitmap bitmap) {

        BitmapDispatchNode node = this;
        do {
            node.listener.onResult(errorCode, bitmap);

            node = node.next;
        } while (node != null);
    }
}
