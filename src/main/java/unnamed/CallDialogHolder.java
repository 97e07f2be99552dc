package unnamed;

/**
 * A call of the history that its screen offers to make again: the screen the dialog is shown on
 * and the call it names.
 */
public final class CallDialogHolder {
    public final HostActivity activity;
    public final CallItem call;

    public CallDialogHolder(HostActivity activity, CallItem call) {
        this.activity = activity;
        this.call = call;
    }

    /** The text of the string resource, in the screen's language. */
    public String getString(int resourceId) {
        return activity.getString(resourceId);
    }
}
