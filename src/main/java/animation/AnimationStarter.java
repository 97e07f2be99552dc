package animation;

/**
 * A view whose avatar animation can be started from outside.
 */
public interface AnimationStarter {

    void startAvatarAnimation();
}
