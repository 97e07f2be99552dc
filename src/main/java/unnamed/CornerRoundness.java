package unnamed;

import java.util.List;

/** An animatable value of a shape: its keyframes, and the animation built from them. */
public interface CornerRoundness {

    List getItems();

    /** True when one keyframe holds the value all along. */
    boolean isSingleItem();

    FloatAnimation build();
}
