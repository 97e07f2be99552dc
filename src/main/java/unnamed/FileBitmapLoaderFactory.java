/*
 * Plugs picked files into Glide as bitmaps. build gives a loader that accepts every FileInfo and
 * keys each load by the model itself. The inner fetcher opens the file, or the content uri when
 * there is no file, and decodes it on the spot. Since the bitmap is made before loadData returns,
 * the stream is closed there and nothing is left for cleanup or cancel.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

import org.evroren.twinme.utils.FileInfo;

/**
 * Lets the image loader decode the files that the user picked, from their file or their content uri.
 */
public final class FileBitmapLoaderFactory implements ModelLoaderFactory<FileInfo, Bitmap> {
    public final Context context;
    public final byte kind;

    public FileBitmapLoaderFactory(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    @NonNull
    @Override
    public ModelLoader<FileInfo, Bitmap> build(@NonNull MultiModelLoaderFactory factory) {
        return new ModelLoader<FileInfo, Bitmap>() {
            @Override
            public LoadData<Bitmap> buildLoadData(@NonNull FileInfo model, int width, int height, @NonNull Options options) {
                return new LoadData<>(new ObjectKey(model), new Fetcher(model));
            }

            @Override
            public boolean handles(@NonNull FileInfo model) {
                // Every model is taken; whether it can be read is found out only in loadData.
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }

    /** Decodes the image of one model. */
    final class Fetcher implements DataFetcher<Bitmap> {
        final FileInfo model;
        Fetcher(FileInfo model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
            // The file wins over the uri when both are set. The try block closes the stream after
            // decoding, whether or not it worked.
            try (InputStream stream = model.file != null ? new FileInputStream(model.file) : context.getContentResolver().openInputStream(model.uri)) {
                // A null stream from the resolver and data that isn't an image both come out as a
                // null bitmap. Either is reported as a failure naming the file.
                Bitmap bitmap = stream == null ? null : BitmapFactory.decodeStream(stream);
                if (bitmap != null) {
                    callback.onDataReady(bitmap);
                } else {
                    callback.onLoadFailed(new IOException("Not an image: " + model.name));
                }
            } catch (IOException exception) {
                // Open and read errors are passed to Glide unchanged.
                callback.onLoadFailed(exception);
            }
        }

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
            // The data is reported as local, read from the device.
            return DataSource.LOCAL;
        }
    }
}
