package unnamed;

import java.util.List;

/**
 * An animated value read from an animation file: its keyframes, and whether it never changes.
 */
public interface Bufferable {

    List getItems();

    boolean isIdle();

    /** The animation that runs over the keyframes. */
    default FloatAnimation create() {
        return new FloatAnimation(getItems());
    }
}
