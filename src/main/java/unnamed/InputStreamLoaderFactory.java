/*
 * Builds loaders that wrap each InputStream in a TypedHolder sharing the ArrayPool given at
 * construction, and reports InputStream as the data type it handles.
 */
package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import java.io.InputStream;

public final class InputStreamLoaderFactory implements LoaderFactory<InputStream> {
    public final ArrayPool source;

    public InputStreamLoaderFactory(ArrayPool source) {

        this.source = source;
    }

    @Override
    public StreamRewinder buildLoader(InputStream input) {
        return new TypedHolder(input, this.source);
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}
