package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

/**
 * A remote image address used as a model and as the key its data is cached under; equal
 * addresses are equal models.
 */
public final class UrlModel implements CacheKey {

    public final String url;

    public UrlModel(String url) {
        this.url = url;
    }

    public URL toURL() throws MalformedURLException {
        return new URL(url);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(url.getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof UrlModel && url.equals(((UrlModel) object).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
