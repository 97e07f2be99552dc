/*
 * Lets the wrapped loader serve http and https Uri models by rewriting each one to a UrlModel of
 * its full string.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class HttpUriLoader implements ModelLoader {

    public static final Set ALLOWED_SCHEMES = Collections.unmodifiableSet(new HashSet(Arrays.asList("http", "https")));
    public final ModelLoader delegate;

    public HttpUriLoader(ModelLoader delegate) {

        this.delegate = delegate;
    }

    @Override
    public final boolean handles(Object model) {

        // The scheme match is exact, so a null scheme or a differently cased one such as HTTP is
        // not handled. Models that are not a Uri throw ClassCastException.
        return ALLOWED_SCHEMES.contains(((Uri) model).getScheme());
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {

        return this.delegate.buildLoadData(new UrlModel(((Uri) model).toString()), width, height, options);
    }
}
