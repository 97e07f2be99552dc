package unnamed;

/**
 * Receives the URI, or the list of URIs, that the user picked.
 */
public interface UriCallback {
    void onUriSelected(Object o);
}
