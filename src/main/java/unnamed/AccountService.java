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

    /**
     * Deletes the account from this device: the context stops its waiting operations and drops
     * what it holds; the screen then hears that the account is gone.
     */
    public void deleteAccount() {
        this.twinmeContext.prepareDeletion(errorCode -> runOnUiThread(() -> {
            if (this.observer instanceof Observer) {
                ((Observer) this.observer).onAccountDeleted();
            }
            if (this.observer instanceof AccountServiceListener) {
                ((AccountServiceListener) this.observer).onDeletedAccount();
            }
        }));
    }
}
