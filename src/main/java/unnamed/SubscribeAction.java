/*
 * Completion step for a subscribe request. It keeps its collaborators and, when the result
 * arrives, may release the transaction before passing the outcome to the callback.
 */
package unnamed;

import org.evroren.evroren.crypto.CryptoKey;
import org.evroren.evroren.core.account.AccountServiceImpl;

public final class SubscribeAction extends KredClient {
    public final DatabaseProvider connection;
    public final ResultCallback2 callback;
    public final KredTransaction subject;
    public final NoteRecord store;
    public final AccountServiceImpl keyManager;
    public final ChangeInfo requestHandler;

    public SubscribeAction(DatabaseProvider connection, CryptoKey cryptoKey, NoteRecord noteRecord, KredTransaction aggregate, AccountServiceImpl connection2, ChangeInfo nodeDuplicateProvider, ResultCallback2 resultCallback2) {
        super(cryptoKey);

        this.connection = connection;
        this.subject = aggregate;
        this.store = noteRecord;
        this.keyManager = connection2;
        this.requestHandler = nodeDuplicateProvider;
        this.callback = resultCallback2;
    }

    public final void onResult(ErrorCode errorCode, Subscription2 subscription) {

        // The transaction is released only for error codes outside this list. Success, offline,
        // timeout, limit reached and not authorized all keep it, and a null subject skips the
        // release. The callback runs in every case, after any release.
        if (this.subject != null && errorCode != ErrorCode.SUCCESS && errorCode != ErrorCode.EVROREN_OFFLINE && errorCode != ErrorCode.TIMEOUT_ERROR
                && errorCode != ErrorCode.LIMIT_REACHED && errorCode != ErrorCode.NOT_AUTHORIZED_OPERATION) {

            this.connection.release(this.subject, null);
        }

        this.callback.onComplete(errorCode, subscription);
    }

    @Override
    public final String toString() {

        return "SubscribeAction[" + this.subject + "]";
    }
}
