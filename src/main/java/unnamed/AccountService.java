package unnamed;

import android.graphics.Bitmap;

import models.Subject;

/** The presenter of the account screen: follows the account's contacts and spaces through the app's context (EventRouter kind 0). */
public final class AccountService extends BaseService {

    /** The account screen's observer. */
    public interface Observer {
        void onAccountReady();
        void onAccountDeleted();
        void onAvatarLoaded(Subject twincodeOutbound, Bitmap avatar);
    }

    /** The navigation screen's observer. */
    public interface AccountServiceListener {
        void onDeletedAccount();
    }

    public AccountService(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("AccountService", activity, twinmeContext, observer);
        this.twinmeContextObserver = new EventRouter(this, (byte) 0);
        twinmeContext.addObserver(this.twinmeContextObserver);
    }
}
