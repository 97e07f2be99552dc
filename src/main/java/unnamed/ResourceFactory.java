package unnamed;

import android.content.res.Resources;

/**
 * Opens a resource by its id as the data that a loader hands on, and lets it go after use.
 */
public interface ResourceFactory {

    Class getDataClass();

    Object loadDrawable(int resourceId, Resources.Theme theme, Resources resources);

    void recycle(Object instance);
}
