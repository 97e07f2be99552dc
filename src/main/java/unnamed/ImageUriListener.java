package unnamed;

/**
 * Hears the uri of an image once it is known.
 */
public interface ImageUriListener {

    void onImageUriReceived(Object uri);
}
