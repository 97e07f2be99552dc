package unnamed;

/**
 * A group of the space changed: the space's screen updates.
 */
public final class SpaceContactInfoTask implements Runnable {
    public final SpaceService service;
    public final ContactInfo group;

    public SpaceContactInfoTask(SpaceService service, ContactInfo group) {
        this.service = service;
        this.group = group;
    }

    @Override
    public void run() {
        if (service.descriptor instanceof SpaceListener) {
            ((SpaceListener) service.descriptor).onUpdate();
        }
    }
}
