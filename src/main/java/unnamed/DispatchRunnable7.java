package unnamed;

public final class DispatchRunnable7 implements Runnable {
    public final byte action;
    public final EventListenerAdapter callback;
    public final GroupDescriptor item;

    public DispatchRunnable7(EventListenerAdapter callback, GroupDescriptor item, byte action) {
        this.action = action;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void run() {
        // Action 0 reports a rename with the group's name and id.
        switch (action) {
            case 0: {
                this.callback.onRename(item.name, item.group.getId());
                break;
            }
            // Any action other than 0 subscribes with a null second argument.
            default: {
                this.callback.onSubscribe(item, null);
                break;
            }
        }
    }
}
