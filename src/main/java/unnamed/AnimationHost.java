package unnamed;

/**
 * The layer of an animation that hosts the contents its shapes build and draws them.
 */
public interface AnimationHost extends AnimationLayer {
}
