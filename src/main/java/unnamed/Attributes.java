package unnamed;

import java.util.UUID;

/** A stored image as an avatar names it: its row (the image source) and its uuid. */
public final class Attributes extends ImageSource {

    public final UUID imageId;
    public final UUID uuid;

    public Attributes(long id, UUID imageId) {

        super(id);
        this.imageId = imageId;
        this.uuid = imageId;
    }
}
