package unnamed;

import com.bumptech.glide.load.engine.Resource;

/**
 * Converts a value using the given options.
 */
public interface Converter {
    Resource convert(Resource convertibleValue, LoadOptions options);
}
