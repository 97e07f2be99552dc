/*
 * Fetch task that asks the image service for a bitmap of an image row and hands the result to the
 * listener through a dispatch adapter; start and cancel do nothing, and the callback passed to
 * enqueue is not used.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapLoadRequest implements DataFetchTask {
    public final ImageServiceImpl requestManager;
    public final ImageRowId model;
    public final int priority;

    public BitmapLoadRequest(ImageServiceImpl requestManager, ImageRowId model, boolean highPriority) {
        this.requestManager = requestManager;
        this.model = model;
        // High priority maps to 1 and anything else to 2; only the image service sees this value,
        // since getPriority reports a fixed 5.
        this.priority = highPriority ? 1 : 2;
    }

    @Override
    public final void start() {
    }

    @Override
    public final Class getTaskClass() {
        return Bitmap.class;
    }

    @Override
    public final void enqueue(FetchContext callback, ResultListener listener) {
        this.requestManager.getImage(this.model, this.priority, new DispatchAdapter(listener, (byte) 18));
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final int getPriority() {
        return 5;
    }
}
