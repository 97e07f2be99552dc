package unnamed;

/**
 * The id of a stored image (an avatar, a picture): its row in the image table. Images are looked
 * up, cached and loaded by it.
 */
public class ImageRowId extends ImageId {
    public final long id;

    public ImageRowId(long id) {
        // An ImageId known by its row: its uuid is not held here.
        super(null);
        this.id = id;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof ImageRowId && ((ImageRowId) object).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return Long.toString(id);
    }
}
