package unnamed;

/**
 * Makes the rewinder of one data class: each data item gets a loader that can read it again from
 * its start.
 */
public interface LoaderFactory<T> {

    StreamRewinder buildLoader(T data);

    Class<T> getDataClass();
}
