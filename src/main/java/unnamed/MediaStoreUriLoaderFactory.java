/*
 * Model loader for Uri models that declines anything but media store URIs on Android Q and later.
 * For accepted models, buildLoadData keys the load by the Uri and hands a MediaStoreFetcher both
 * delegate loaders, the requested size, the options and the data class. The application context is
 * kept rather than the caller's context.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * Builds load data for media store URIs; such URIs are handled from Android Q on.
 */
public final class MediaStoreUriLoaderFactory implements ModelLoader {
    public final Context context;

    public final ModelLoader firstLoader;

    public final ModelLoader secondLoader;

    public final Class dataClass;

    public MediaStoreUriLoaderFactory(
            Context context,
            ModelLoader firstLoader,
            ModelLoader secondLoader,
            Class dataClass) {
        this.context = context.getApplicationContext();
        this.firstLoader = firstLoader;
        this.secondLoader = secondLoader;
        this.dataClass = dataClass;
    }

    @Override
    public final boolean handles(Object model) {
        // The cast means any model that is not a Uri throws ClassCastException instead of
        // returning false.
        final Uri uri = (Uri) model;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && MediaUris.isMediaStoreUri(uri);
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        final Uri uri = (Uri) model;
        ObjectKey key = new ObjectKey(uri);
        Object defaultValue =
                MediaStoreFetcher.DEFAULT_VALUE;
        MediaStoreFetcher dataFetcher2 =
                new MediaStoreFetcher(
                        context, firstLoader, secondLoader, uri, width, height, options, dataClass);
        return new LoadData(key, dataFetcher2);
    }
}
