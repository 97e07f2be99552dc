/*
 * Model loader for Uri models with the file, content or android.resource scheme. buildLoadData
 * keys the load by an ObjectKey of the Uri and picks the fetcher from the factory's mode:
 * DescriptorLoader with byte 0 or 1 for modes 0 and 1, StreamUriFetcher otherwise. Each fetcher is
 * given the factory's resolver and flag.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Collections;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class UriLoader implements ModelLoader {
    public static final Set SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet(Arrays.asList("file", "content", "android.resource")));
    public final ContentUriLoaderFactory sourceConfig;

    public UriLoader(ContentUriLoaderFactory localUriFileOpener) {
        this.sourceConfig = localUriFileOpener;
    }

    @Override
    public final boolean handles(Object obj) {
        // A Uri without a scheme yields null, which the set does not contain, so it is rejected.
        return SUPPORTED_SCHEMES.contains(((Uri) obj).getScheme());
    }

    @Override
    public final LoadData buildLoadData(Object obj, int width, int height, LoadOptions loadOptions) {
        Uri uri = (Uri) obj;
        ObjectKey objectKey = new ObjectKey(uri);
        ContentUriLoaderFactory contentUriLoaderFactory = this.sourceConfig;
        ContentResolver resolver = contentUriLoaderFactory.resolver;
        boolean flag = contentUriLoaderFactory.flag;
        UriFetcher fetcher;
        switch (contentUriLoaderFactory.mode) {
            case 0:
                fetcher = new DescriptorLoader(resolver, uri, flag, (byte) 0);
                break;
            case 1:
                fetcher = new DescriptorLoader(resolver, uri, flag, (byte) 1);
                break;
            default:
                fetcher = new StreamUriFetcher(resolver, uri, flag);
                break;
        }
        return new LoadData(objectKey, fetcher);
    }
}
