package unnamed;

/**
 * Delivers the stored error code to the task holder's purchase listener, which must be a
 * PurchaseListener or the cast throws.
 */
public final class DispatchRunnable2 implements Runnable {
    public final byte kind;

    public final LoadState taskHolder;

    public final ErrorCode errorCode;

    public final BaseService service;

    public final ContactInfo group;

    public DispatchRunnable2(LoadState taskHolder, ErrorCode errorCode, byte kind) {
        this.kind = kind;
        this.taskHolder = taskHolder;
        this.errorCode = errorCode;
        this.service = null;
        this.group = null;
    }

    /**
     * A group that the service of a call screen heard of again.
     */
    public DispatchRunnable2(BaseService service, ContactInfo group) {
        this.kind = 0;
        this.taskHolder = null;
        this.errorCode = null;
        this.service = service;
        this.group = group;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        ErrorCode errorCode = this.errorCode;
        LoadState taskHolder = this.taskHolder;
        if (this.service != null) {
            // The screen shows the group again, with its members.
            Object observer = this.service.observer;
            if (observer instanceof GroupListener) {
                ((GroupListener) observer).onUpdateGroup(this.group, this.group.getMembers(), null);
            } else if (observer instanceof GroupObserver) {
                ((GroupObserver) observer).onGetGroup(this.group, this.group.getMembers(), null);
            }
            return;
        }
        // Both branches do the same, so any kind value reaches onError.
        switch (kind) {
            case 0:
                ((PurchaseListener) taskHolder.secondary).onError(errorCode);
                return;
            default:
                PurchaseListener errorSink = (PurchaseListener) taskHolder.secondary;
                errorSink.onError(errorCode);
                return;
        }
    }
}
