/*
 * Plugs media objects into Glide's model loading: build gives a loader that accepts a media object
 * only when it has a path, keys it by that path and hands it a StreamFetcher. Glide then calls
 * loadData to open the file and cleanup to close it. The fetcher keeps the opened stream between
 * those two calls, so cleanup closes only what loadData opened.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the image loader open the pictures and videos of the conversations (a media object) as
 * streams of their files.
 */
public final class ImageStreamLoaderFactory implements ModelLoaderFactory<MediaObject, InputStream> {
    public final TwinmeContext twinmeContext;
    public final byte kind;

    public ImageStreamLoaderFactory(TwinmeContext twinmeContext, byte kind) {
        this.twinmeContext = twinmeContext;
        this.kind = kind;
    }

    @NonNull
    @Override
    public ModelLoader<MediaObject, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
        return new ModelLoader<MediaObject, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull MediaObject model, int width, int height, @NonNull Options options) {
                // The path alone is the cache key, so two media objects with the same path share
                // one cached result; width, height and options don't change what is loaded.
                return new LoadData<>(new ObjectKey(model.getPath()), new StreamFetcher(model));
            }

            @Override
            public boolean handles(@NonNull MediaObject model) {
                // Refusing a model with no path keeps Glide from building a load for it.
                return model.getPath() != null;
            }
        };
    }

    @Override
    public void teardown() {
    }

    /** Opens the file of the picture or video. */
    final class StreamFetcher implements DataFetcher<InputStream> {
        final MediaObject model;
        /**
         * Set by loadData and closed by cleanup; null while nothing has been opened.
         */
        InputStream stream;

        StreamFetcher(MediaObject model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                stream = new FileInputStream(model.getPath());
                callback.onDataReady(stream);
            } catch (IOException | RuntimeException exception) {
                // The callback gets an IOException either way: a missing or unreadable file passes
                // as it is, and any runtime failure is wrapped in one.
                callback.onLoadFailed(exception instanceof IOException ? (IOException) exception : new IOException(exception));
            }
        }

        @Override
        public void cleanup() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException exception) {
                // Nothing more to release.
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
