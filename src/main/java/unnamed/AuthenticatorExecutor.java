package unnamed;

/**
 * Fetches an authenticator in one step (done bit 0x10) and hands it to its observer.
 */
public final class AuthenticatorExecutor extends BaseService {
    public static final int GET_AUTHENTICATOR = 0x10;

    public int state;
    public Object pendingRequest;

    public AuthenticatorExecutor(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("AuthenticatorExecutor", activity, twinmeContext, observer);
    }

    @Override
    public void onOperation() {
        // The authenticator was delivered or its error reported: nothing is left to do.
        if ((state & GET_AUTHENTICATOR) != 0) {
            finishOperations();
        }
    }
}
