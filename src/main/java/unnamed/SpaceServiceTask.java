package unnamed;

/** Runs on the main thread after a space was updated (kind 0) or created (kind 1): the screen that follows the spaces shows it. */
public final class SpaceServiceTask implements Runnable {
    public final byte kind;
    public final SpaceService service;
    public final Space space;

    public SpaceServiceTask(SpaceService service, Space space, byte kind) {
        this.kind = kind;
        this.service = service;
        this.space = space;
    }

    @Override
    public void run() {
        if (service.descriptor instanceof SpaceListener) {
            ((SpaceListener) service.descriptor).onUpdate(space);
        }
    }
}
