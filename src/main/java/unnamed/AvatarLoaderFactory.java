/*
 * Plugs the engine's image store into Glide for ImageRowId models. build gives Glide a loader that
 * accepts every ImageRowId and pairs an ObjectKey of the model with a Fetcher. Glide then calls
 * loadData, which asks the image service for the bitmap and reports either the bitmap or a failure
 * through the callback.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Lets the image loader take the avatars that the engine stores, by their image id.
 */
public final class AvatarLoaderFactory implements ModelLoaderFactory<ImageRowId, Bitmap> {
    public final TwinmeContext twinmeContext;
    public final byte kind;

    public AvatarLoaderFactory(TwinmeContext twinmeContext, byte kind) {
        this.twinmeContext = twinmeContext;
        this.kind = kind;
    }

    @NonNull
    @Override
    public ModelLoader<ImageRowId, Bitmap> build(@NonNull MultiModelLoaderFactory factory) {
        return new ModelLoader<ImageRowId, Bitmap>() {
            @Override
            public LoadData<Bitmap> buildLoadData(@NonNull ImageRowId model, int width, int height, @NonNull Options options) {
                // The cache key is the model itself, so equal ImageRowId values share a cached
                // result; the requested width, height and options are not passed to the fetcher.
                return new LoadData<>(new ObjectKey(model), new Fetcher(model));
            }

            @Override
            public boolean handles(@NonNull ImageRowId model) {
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }

    /** Decodes the image of one model. */
    final class Fetcher implements DataFetcher<Bitmap> {
        final ImageRowId model;
        Fetcher(ImageRowId model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
            // The image service is read directly on the thread Glide calls from. A null result
            // becomes a load failure naming the id, so Glide takes its error path.
            Bitmap bitmap = twinmeContext.evroren.imageService.getImage(model, 1);
            if (bitmap != null) {
                callback.onDataReady(bitmap);
            } else {
                callback.onLoadFailed(new IllegalStateException("No image " + model.id));
            }
        }

        /**
         * The read is synchronous and holds nothing open, so there is nothing to release or
         * interrupt.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
