/*
 * Handles the answer to a twincode refresh for a stored entry and reports to a listener, logging
 * under a tag for each kind: 0 authenticator, 1 contact, and any other value profile. A missing or
 * expired twincode triggers a repair or a local delete. Other errors are logged and passed on.
 * Success is passed on, except that a contact whose twincode needs a secret first triggers a
 * further invoke.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

public final class TwincodeUpdateCallback
    implements RequestResultCallback
{
    public final byte kind;
    public final TwinmeContext twinmeContext;
    public final ContactEntry entry;
    public final Listener listener;

    /**
     * Always uses kind 2, the profile branch.
     */
    public TwincodeUpdateCallback(TwinmeContext manager, ContactEntry subject, Listener listener) {
        this.kind = (byte) 2;
        this.twinmeContext = manager;
        this.entry = subject;
        this.listener = listener;
    }

    public TwincodeUpdateCallback(ContactEntry subject, TwinmeContext manager, Listener listener, byte kind) {
        this.kind = kind;
        this.entry = subject;
        this.twinmeContext = manager;
        this.listener = listener;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object param) {
        switch (this.kind) {
            default: {
                TwinmeContext manager = this.twinmeContext;
                ContactEntry subject = this.entry;
                Listener listener = this.listener;
                Connection2 twincode = (Connection2) param;
                // Profile branch: any error other than not found or expired is logged and reported
                // with the subject; success is reported without logging.
                if (errorCode != ErrorCode.ITEM_NOT_FOUND && errorCode != ErrorCode.EXPIRED) {
                    if (errorCode != ErrorCode.SUCCESS) {
                        Log.e("ProfileFactory", "Error updating twincode: " + errorCode + " for profile: " + subject);
                    }
                    listener.onResult(errorCode, subject);
                } else if (manager instanceof TwinmeContext) {
                    ImageData profile = (ImageData) subject;
                    ProfileListener profileListener = new ProfileListener((byte) 1, subject, listener);
                    ProfileUpdate profileUpdate = new ProfileUpdate(manager, profile, profileListener);
                    manager.executor.execute(new ItemTask(profileUpdate, (byte) 7));
                }
                return;
            }
            case 0: {
                TwinmeContext manager = this.twinmeContext;
                ContactEntry subject = this.entry;
                Listener listener = this.listener;
                Connection2 twincode = (Connection2) param;
                // Authenticator branch: success and other errors are both reported with the
                // subject, and only errors are logged.
                if (errorCode != ErrorCode.ITEM_NOT_FOUND && errorCode != ErrorCode.EXPIRED) {
                    if (errorCode != ErrorCode.SUCCESS) {
                        Log.e("AuthenticatorFactory", "Error updating twincode: " + errorCode + " for contact " + subject);
                        listener.onResult(errorCode, subject);
                    } else {
                        listener.onResult(ErrorCode.SUCCESS, subject);
                    }
                } else {
                    Log.e("AuthenticatorFactory", "Authenticator's Twincode not found, deleting from local database : " + subject);
                    // The authenticator is unbound from the local database on the operation
                    // queue's executor. The listener is told ITEM_NOT_FOUND at once, even for
                    // EXPIRED, without waiting for the unbind.
                    if (manager instanceof TwinmeContext) {
                        Authenticator authenticator = (Authenticator) subject;
                        OperationQueue operations = manager.operations;
                        UnbindOperation unbindOperation = new UnbindOperation(operations.database, 1L, authenticator);
                        operations.executor.execute(new ItemTask(unbindOperation, (byte) 23));
                        listener.onResult(ErrorCode.ITEM_NOT_FOUND, subject);
                    }
                }
                return;
            }
            case 1: {
                TwinmeContext manager = this.twinmeContext;
                ContactEntry subject = this.entry;
                Listener listener = this.listener;
                Connection2 twincode = (Connection2) param;
                if (errorCode != ErrorCode.ITEM_NOT_FOUND && errorCode != ErrorCode.EXPIRED) {
                    // Contact branch: when the twincode needs a secret, the listener is called by
                    // ContactFactoryCallback after the need-secret invoke rather than here.
                    if (errorCode == ErrorCode.SUCCESS) {
                        if (subject.getTwincode().needsSecret()) {
                            manager.services.twincodeOutboundService.invokeTwincode(subject.getTwincode(), 2, "evroren::conversation::need-secret", new ArrayList<>(), new ContactFactoryCallback(subject, listener));
                        } else {
                            listener.onResult(ErrorCode.SUCCESS, subject);
                        }
                    } else {
                        Log.e("ContactFactory", "Error updating twincode: " + errorCode + " for contact " + subject);
                        listener.onResult(errorCode, subject);
                    }
                } else {
                    Log.e("ContactFactory", "Contact's Twincode not found, deleting from local database : " + subject);
                    // The contact is deleted and ITEM_NOT_FOUND is reported, even for EXPIRED.
                    // With a null context, neither happens.
                    if (manager instanceof TwinmeContext) {
                        manager.deleteContact(1L, (Contact) subject);
                        listener.onResult(ErrorCode.ITEM_NOT_FOUND, subject);
                    }
                }
                return;
            }
        }
    }
}
