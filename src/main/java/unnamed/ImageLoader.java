package unnamed;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.AssetUriLoader.AssetFetcherFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads images of "file:///android_asset/..." uris from the app's assets; also keeps the server list editor's state.
 */
public final class ImageLoader implements ModelLoader<Uri, InputStream> {
    private static final String ASSET_PATH_SEGMENT = "android_asset";
    private static final int ASSET_PREFIX_LENGTH = "file:///android_asset/".length();

    public final AssetManager assetManager;
    public final AssetFetcherFactory factory;
    public final byte kind;
    public final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    public TwinmeContext context;
    // The entry being edited, or -1 when a new one is added.
    public int editIndex = -1;
    public InvitationCallbacks listener;

    public ImageLoader(AssetManager assetManager, AssetFetcherFactory factory, byte kind) {
        this.assetManager = assetManager;
        this.factory = factory;
        this.kind = kind;
    }

    public void runOnUiThread(Runnable runnable) {
        // The runnable runs later on the main looper's thread, after any runnables posted before
        // it.
        handler.post(runnable);
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        String assetPath = model.toString().substring(ASSET_PREFIX_LENGTH);
        return new LoadData<>(new ObjectKey(model), new StreamAssetPathFetcher(assetManager, assetPath));
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // Checking the segment list first keeps get(0) from failing on a file uri that has no
        // path.
        return "file".equals(model.getScheme()) && !model.getPathSegments().isEmpty()
                && ASSET_PATH_SEGMENT.equals(model.getPathSegments().get(0));
    }
}
