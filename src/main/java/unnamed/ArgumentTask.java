package unnamed;

/**
 * On the main thread: a service's answer (a space, a contact, an id or a descriptor; the kind tells
 * which event) reaches its screen while the service is still active, and the screen refreshes.
 */
public final class ArgumentTask implements Runnable {
    public final BaseService service;
    public final Object argument;
    public final byte kind;

    public ArgumentTask(BaseService service, Object argument, byte kind) {
        this.service = service;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BaseService service = this.service;
        Object observer = service.observer;
        if (!service.active || observer == null) {
            return;
        }
        if (observer instanceof SpaceListener) {
            ((SpaceListener) observer).onUpdate();
        }
    }
}
