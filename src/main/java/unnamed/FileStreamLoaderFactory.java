/*
 * Plugs picked files into Glide as raw streams. build gives a loader for models with a file or a
 * path, keyed by the model. Each fetcher opens a FileInputStream and hands it over still open. The
 * fetcher keeps the stream so that Glide's later call to cleanup can close it.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.evroren.twinme.utils.FileInfo;

/**
 * Lets the image loader open the files that the user picked as streams.
 */
public final class FileStreamLoaderFactory implements ModelLoaderFactory<FileInfo, InputStream> {
    public final byte kind;

    public FileStreamLoaderFactory(byte kind) {
        this.kind = kind;
    }

    @NonNull
    @Override
    public ModelLoader<FileInfo, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
        return new ModelLoader<FileInfo, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull FileInfo model, int width, int height, @NonNull Options options) {
                return new LoadData<>(new ObjectKey(model), new Fetcher(model));
            }

            @Override
            public boolean handles(@NonNull FileInfo model) {
                // A model with only a uri is left to other loaders, since this fetcher reads files
                // only.
                return model.file != null || model.path != null;
            }
        };
    }

    @Override
    public void teardown() {
    }

    /** Opens the file of one model. */
    final class Fetcher implements DataFetcher<InputStream> {
        final FileInfo model;
        InputStream data;

        Fetcher(FileInfo model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                // The File object wins over the path when both are set.
                data = new FileInputStream(model.file != null ? model.file : new File(model.path));
                // The stream is passed open; the consumer reads it before cleanup closes it.
                callback.onDataReady(data);
            } catch (IOException exception) {
                // A missing file arrives here as FileNotFoundException, which is an IOException.
                callback.onLoadFailed(exception);
            }
        }

        @Override
        public void cleanup() {
            try {
                // data stays null when opening failed, so there is nothing to close.
                if (data != null) {
                    data.close();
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
