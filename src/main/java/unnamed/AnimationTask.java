package unnamed;

/**
 * A step of an animation that runs later, on the thread it is posted to.
 */
public interface AnimationTask {

    void animate();

    static void execute(AnimationTask task) {
        task.animate();
    }
}
