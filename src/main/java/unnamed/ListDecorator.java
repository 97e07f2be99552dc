package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * A listener picked by mode: 2 and 3 end account deletion steps, 15, 23 and 24 delete a row's item when its countdown ends.
 */
public final class ListDecorator implements CompletionCallback, CompletionListener, OnCompleteListener<Object> {
    public final Object target;
    public final Context context;
    public final byte mode;

    public ListDecorator(Object target, byte mode) {
        this.target = target;
        this.mode = mode;
        this.context = target instanceof Context ? (Context) target : null;
    }

    /**
     * The delete countdown of an item's row is over: the item is deleted.
     */
    @Override
    public final void onComplete() {
        PhotoViewHolder holder = (PhotoViewHolder) this.target;
        if (holder.item != null) {
            holder.deleteMessage(holder.item);
        }
    }

    /**
     * The avatar loaded for a message row (17) is shown in the row's avatar view.
     */
    @Override
    public final void accept(Object result) {
        if (result instanceof android.graphics.Bitmap) {
            ((MessageViewHolder) this.target).avatarView.setImageBitmap((android.graphics.Bitmap) result);
        }
    }

    /**
     * A platform task of the account deletion is over; the step goes on whatever its result.
     */
    @Override
    public final void onComplete(@NonNull Task<Object> task) {
        ((DeleteAccountCallback) this.target).accept(task.isSuccessful() ? ErrorCode.SUCCESS : ErrorCode.LIBRARY_ERROR);
    }
}
