package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The model loader over several loaders that take the same model: the data is cached under the
 * first taking loader's key and fetched by each taking loader's fetcher in turn until one gives it.
 */
public final class CombinedModelLoader implements ModelLoader {
    public final List loaders;

    public CombinedModelLoader(List loaders) {
        this.loaders = loaders;
    }

    @Override
    public boolean handles(Object model) {
        for (Object loader : loaders) {
            if (((ModelLoader) loader).handles(model)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        CacheKey sourceKey = null;
        List fetchers = new ArrayList();
        for (Object loader : loaders) {
            ModelLoader modelLoader = (ModelLoader) loader;
            if (modelLoader.handles(model)) {
                LoadData loadData = modelLoader.buildLoadData(model, width, height, options);
                if (loadData != null) {
                    if (sourceKey == null) {
                        sourceKey = loadData.sourceKey;
                    }
                    fetchers.add(loadData.fetcher);
                }
            }
        }
        return fetchers.isEmpty() ? null : new LoadData(sourceKey, new FallbackFetchTask(fetchers));
    }
}
