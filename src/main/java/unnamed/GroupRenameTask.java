package unnamed;

/**
 * Tells one listener of the conversation service, on the group executor, of a group that changed
 * (kind 12: its name or its members' permissions).
 */
public final class GroupRenameTask implements Runnable {
    public final EventListenerAdapter listener;
    public final GroupDescriptor group;
    public final byte kind;

    public GroupRenameTask(EventListenerAdapter listener, GroupDescriptor group, byte kind) {
        this.listener = listener;
        this.group = group;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.listener.onRename(this.group.name, this.group.groupTwincodeId);
    }
}
