package unnamed;

import com.bumptech.glide.load.engine.Resource;

/**
 * Turns a resource of one kind into a resource of another.
 */
public interface ResourceConverter {
    Resource convert(Resource resource, LoadOptions options);
}
