package unnamed;

import java.util.Objects;
import java.util.UUID;

/**
 * An image that the engine stores, as the image loader asks for it: its id and its kind (1 the
 * thumbnail, else the full image).
 */
public final class MediaObject {
    public final UUID imageId;
    public final int kind;

    public MediaObject(UUID imageId, int kind) {
        this.imageId = imageId;
        this.kind = kind;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof MediaObject && Objects.equals(((MediaObject) object).imageId, imageId) && ((MediaObject) object).kind == kind;
    }

    @Override
    public int hashCode() {
        return Objects.hash(imageId, kind);
    }

    @Override
    public String toString() {
        return imageId + "." + kind;
    }
}
