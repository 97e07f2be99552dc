package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * What a model loader returns: the key the data is cached under, other keys that find the same
 * data, and the fetcher that loads it.
 */
public final class LoadData {

    public final CacheKey sourceKey;
    public final List<CacheKey> alternateKeys;
    public final DataFetchTask fetcher;

    public LoadData(CacheKey sourceKey, DataFetchTask fetcher) {
        this(sourceKey, Collections.<CacheKey>emptyList(), fetcher);
    }

    public LoadData(CacheKey sourceKey, List<CacheKey> alternateKeys, DataFetchTask fetcher) {
        this.sourceKey = sourceKey;
        this.alternateKeys = alternateKeys;
        this.fetcher = fetcher;
    }
}
