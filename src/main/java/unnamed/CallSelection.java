package unnamed;

/**
 * The call of the calls tab that the user picked to call back: the call and whom it was with.
 */
public final class CallSelection {

    public final CallItem call;

    public CallSelection(CallItem call) {
        this.call = call;
    }

    public CallDescriptor getDescriptor() {
        return call.callData;
    }
}
