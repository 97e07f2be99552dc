package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;

/**
 * Loads the image of a resource: a resource id through the loader of its "android.resource" uri,
 * or a "file:///android_asset/..." uri from the app's assets.
 */
public final class BitmapResourceLoader implements ModelLoader {
    private static final String ASSET_PATH_SEGMENT = "android_asset";
    private static final int ASSET_PREFIX_LENGTH = "file:///android_asset/".length();

    public final Resources resources;
    public final ModelLoader uriLoader;
    public final AssetManager assetManager;
    public final Object factory;

    public BitmapResourceLoader(Context context, ModelLoader uriLoader) {
        this(context.getResources(), uriLoader);
    }

    public BitmapResourceLoader(Resources resources, ModelLoader uriLoader) {
        this.resources = resources;
        this.uriLoader = uriLoader;
        this.assetManager = null;
        this.factory = null;
    }

    /** The loader of asset uris; the factory is the component that registered it. */
    public BitmapResourceLoader(AssetManager assetManager, Object factory, byte kind) {
        this.resources = null;
        this.uriLoader = null;
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public boolean handles(Object model) {
        if (assetManager == null) {
            return model instanceof Integer;
        }
        if (!(model instanceof Uri)) {
            return false;
        }
        Uri uri = (Uri) model;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && ASSET_PATH_SEGMENT.equals(uri.getPathSegments().get(0));
    }

    /**
     * The load of the resource, or null when the id names no resource or the asset can't be opened.
     */
    @Override
    public LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        if (assetManager != null) {
            try {
                String assetPath = model.toString().substring(ASSET_PREFIX_LENGTH);
                return new LoadData(new ObjectKey(model), new ByteBufferFileLoader(assetManager.open(assetPath), (byte) 1));
            } catch (IOException exception) {
                return null;
            }
        }
        int resourceId = (Integer) model;
        Uri uri;
        try {
            uri = Uri.parse("android.resource://" + resources.getResourcePackageName(resourceId) + '/'
                    + resources.getResourceTypeName(resourceId) + '/' + resources.getResourceEntryName(resourceId));
        } catch (Resources.NotFoundException exception) {
            return null;
        }
        return uriLoader == null || !uriLoader.handles(uri) ? null : uriLoader.buildLoadData(uri, width, height, options);
    }
}
