package unnamed;

/**
 * The id of an image that the engine stores, such as an avatar; written "IMG-" and the number.
 */
public class ImageSource {

    public final long id;

    public ImageSource(long id) {

        this.id = id;
    }

    @Override
    public boolean equals(Object object) {

        return object instanceof ImageSource && ((ImageSource) object).id == id;
    }

    @Override
    public int hashCode() {

        return Long.hashCode(id);
    }

    @Override
    public String toString() {

        return "IMG-" + id;
    }

    public Long getId() {
        return id;
    }
}
