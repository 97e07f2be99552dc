package unnamed;

/**
 * A mask of a layer: the shape it cuts and its opacity.
 */
public final class MaskSpec {
    public final AnimatableShape maskPath;
    public final AnimatableInt opacity;

    public MaskSpec(AnimatableShape maskPath, AnimatableInt opacity) {
        this.maskPath = maskPath;
        this.opacity = opacity;
    }
}
