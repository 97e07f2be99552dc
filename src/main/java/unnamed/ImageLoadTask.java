package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * Loads an image by its id on the context's executor and gives it, or ITEM_NOT_FOUND, to the callback.
 */
public final class ImageLoadTask implements Runnable {

    public final TwinmeContext context;
    public final UUID imageId;
    public ImageCallback callback;

    public ImageLoadTask(TwinmeContext context, UUID imageId) {
        this.context = context;
        this.imageId = imageId;
    }

    public void startLoad() {
        this.context.executor.execute(this);
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.context.evroren.imageService.getBitmap(this.imageId, 2);
        ImageCallback callback = this.callback;
        if (callback != null) {
            callback.onImageLoaded(bitmap != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, String.valueOf(this.imageId), bitmap);
        }
    }
}
