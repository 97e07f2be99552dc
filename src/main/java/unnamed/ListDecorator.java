package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * A listener picked by mode: 2 and 3 end account deletion steps, 7 takes a group member's twincode,
 * 15, 23 and 24 delete a row's item when its countdown ends.
 */
public final class ListDecorator implements CompletionCallback, CompletionListener, OnCompleteListener<Object>, RequestResultCallback {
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

    /**
     * The twincode of a group member is read (7): the member is made of it and the executor goes
     * on; an error is the executor's, under its fetch (1), with the twincode's id.
     */
    @Override
    public final void onResult(ErrorCode errorCode, Object result) {
        GetGroupMemberExecutor executor = (GetGroupMemberExecutor) this.target;
        if (errorCode != ErrorCode.SUCCESS || !(result instanceof Connection2)) {
            executor.handleError(1, errorCode != ErrorCode.SUCCESS ? errorCode : ErrorCode.ITEM_NOT_FOUND, executor.groupTwincodeId.toString());
            return;
        }
        Connection2 twincode = (Connection2) result;
        executor.group = new GroupMemberProxy(executor.subject, twincode instanceof ContactRef ? (ContactRef) twincode
                : new ContactRef(twincode.databaseId, twincode.twincodeId, twincode.creationDate, twincode.modificationDate, twincode.getAttributes(), twincode.flags));
        executor.member = twincode.certificate;
        executor.retryCount |= 2;
        executor.execute();
    }
}
