package unnamed;

/** The presenter of the account screen: follows the account's contacts and spaces through the app's context (EventRouter kind 0). */
public final class AccountService extends BaseService {

    public AccountService(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("AccountService", activity, twinmeContext, observer);
        this.twinmeContextObserver = new EventRouter(this, (byte) 0);
        twinmeContext.addObserver(this.twinmeContextObserver);
    }
}
