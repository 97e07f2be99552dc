package unnamed;

import java.util.UUID;

/**
 * The id under which the image service keeps an image (an avatar, a background).
 */
public class ImageId {

    public final UUID id;

    public ImageId(UUID id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ImageId && ((ImageId) obj).id.equals(this.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }
}
