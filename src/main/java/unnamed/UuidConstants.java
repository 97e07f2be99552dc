package unnamed;

import java.util.UUID;

/**
 * UUID values with a fixed meaning.
 */
public final class UuidConstants {
    /**
     * Stands for an id that is not set: all bits zero.
     */
    public static final UUID NOT_DEFINED = new UUID(0L, 0L);

    private UuidConstants() {
    }
}
