package unnamed;

/**
 * The id of an image that the engine stores, such as an avatar; written "IMG-" and the number.
 */
public class ImageSource extends ImageRowId {

    public ImageSource(long id) {

        super(id);
    }

    @Override
    public String toString() {

        return "IMG-" + id;
    }

    public Long getId() {
        return id;
    }
}
