/*
 * Drives two screens through one BaseService whose byte type is fixed by the constructor used.
 * Mode 0 loads account state, a peer twincode and an event for a migration; mode 1 loads a contact
 * and its avatar in two sizes. onOperation runs as a step list keyed by bits in
 * _serviceInitialized: each step sets its sent bit, issues one asynchronous request and returns,
 * and later passes wait until the paired done bit is set. _pendingRequestIds tells which optional
 * steps still apply. Steps run only while evrorenReady, and results reach the screen through
 * runOnUiThread.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;

// type 0 scans for an account migration, type 1 shows a contact.
public class MigrationScannerService extends BaseService {
    /**
     * Read back as a Contact in mode 1 by notifyContact and by the contact-update step.
     */
    public Profile contact;
    /**
     * Mode 1 keeps the ImageId last seen here so updateModel can spot an avatar change; mode 0
     * reads the same field as EventData for the bind step.
     */
    public Object _avatarId;
    public final byte type;
    /**
     * The screen to notify. dispose sets it to null, so later notifications are skipped by the
     * null checks.
     */
    public Object twinmeApplicationActivity;
    public UUID contactId;
    /**
     * Step bits come in pairs of 1/2, 4/8, 0x10/0x20 and 0x40/0x80: the lower bit of each pair
     * marks a request as sent, and the higher bit marks its completion.
     */
    public int _serviceInitialized;
    /**
     * In mode 0 this holds the MigrationListener that is registered on readiness; in mode 1 it
     * holds the avatar Bitmap currently shown.
     */
    public Object _cachedBitmap;
    /**
     * Optional steps still wanted: bits 4, 0x10 and 0x40 enable the matching steps in onOperation,
     * and mode 1 finishes only once this is 0.
     */
    public int _pendingRequestIds;
    /**
     * When true, updateModel keeps the cached bitmap instead of reloading it on an avatar change.
     */
    public boolean _avatarIsDefault;

    public MigrationScannerService(AccountMigrationScannerActivity activity, TwinmeContext twinmeContext, AccountMigrationScannerActivity observer) {
        super("MigrationScannerService", activity, twinmeContext, observer);
        this.type = 0;
        this._serviceInitialized = 0;
        this.twinmeApplicationActivity = observer;
        // The handler is registered as the context observer before initialize and connect run, so
        // readiness and connection events reach it.
        BaseHandler handler = new BaseHandler(this, (byte) 1);
        this.contextObserver = handler;
        this._cachedBitmap = new MigrationListener(this, (byte) 0);
        // Only the account-state step is queued at start; prepareWork can queue it again.
        this._pendingRequestIds = 4;
        this._avatarIsDefault = false;
        this.twinmeContext.setObserver(handler);
        initialize();
        // Connects only when not connected already; otherwise the constructor returns early.
        if (twinmeContext.isConnected()) {
            return;
        }
        twinmeContext.connect();
    }

    public MigrationScannerService(TwinmeActivity activity, TwinmeContext twinmeContext, BitmapTarget observer, UUID contactId) {
        super("ShowContactService", activity, twinmeContext, observer);
        // Mode 1 leaves both bit fields at 0, and this constructor itself neither calls initialize
        // nor connects.
        this.type = 1;
        this.twinmeApplicationActivity = observer;
        this.contactId = contactId;
        EventRouter handler = new EventRouter(this, (byte) 24);
        this.contextObserver = handler;
        this.twinmeContext.setObserver(handler);
    }

    public void updateModel(Contact contact) {
        this.contact = contact;
        ImageId avatarId = (ImageId) this._avatarId;
        // A null stored id or a different one counts as a change. The new id is then kept, and
        // bits 0x3c are cleared so both avatar fetches run again; for example, state 0x3f becomes
        // 0x03.
        if (avatarId == null || !avatarId.equals(contact.getAvatarId())) {
            this._avatarId = contact.getAvatarId();
            if (!this._avatarIsDefault) {
                this._cachedBitmap = getContactImage(contact);
            }
            this._serviceInitialized &= ~0x3c;
        }
        // The screen gets whatever bitmap is cached now, possibly null; the large-avatar fetch in
        // onOperation notifies again when it lands.
        Bitmap bitmap = (Bitmap) this._cachedBitmap;
        notifyContact((BitmapTarget) this.twinmeApplicationActivity, contact, bitmap);
        onOperation();
    }

    @Override
    public final void dispose() {
        switch (this.type) {
            case 0:
                // The listener is removed only when ready, matching onEvrorenReady where it was
                // added.
                if (evrorenReady) {
                    this.twinmeContext.evroren.accountService.removeObserver((MigrationListener) this._cachedBitmap);
                }
                // The context observer is removed whether or not the engine was ready, unlike the
                // account-service listener.
                this.twinmeContext.removeObserver(this._cachedBitmap);
                // Cleared before super.dispose, so any later notify call finds no screen.
                this.twinmeApplicationActivity = null;
                super.dispose();
                return;
            default:
                this.twinmeApplicationActivity = null;
                super.dispose();
                return;
        }
    }

    @Override
    public void onError(int operationId, ErrorCode errorCode, String errorParameter) {
        ErrorCode offline = ErrorCode.EVROREN_OFFLINE;
        switch (this.type) {
            case 0:
                // An offline error is not forwarded; wasOffline lets onEvrorenOnline re-arm the
                // twincode step.
                if (errorCode == offline) {
                    wasOffline = true;
                } else {
                    super.onError(operationId, errorCode, errorParameter);
                }
                return;
            default:
                if (errorCode == offline) {
                    wasOffline = true;
                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND && operationId == 64) {
                    UUID uuid = this.contactId;
                    this._serviceInitialized |= 0x80;
                    this._pendingRequestIds &= ~0x40;
                    notifyContactNotFound((BitmapTarget) this.twinmeApplicationActivity, uuid);
                    onOperation();
                } else {
                    super.onError(operationId, errorCode, errorParameter);
                }
                return;
        }
    }

    @Override
    public void onOperation() {
        switch (this.type) {
            case 0:
                // Nothing runs before readiness. Until bit 2 is set, passes after the first load
                // do nothing.
                if (evrorenReady) {
                    int state = this._serviceInitialized;
                    if ((state & 1) == 0) {
                        this._serviceInitialized = state | 1;
                        this.twinmeContext.loadInitialState(new AccountMigrationCallback(this, (byte) 0));
                    } else if ((state & 2) != 0) {
                        int pending = this._pendingRequestIds;
                        if ((pending & 4) != 0) {
                            if ((state & 4) == 0) {
                                this._serviceInitialized = state | 4;
                                TwinmeContext context = this.twinmeContext;
                                AccountMigrationCallback callback = new AccountMigrationCallback(this, (byte) 1);
                                StateRequest request = new StateRequest(context, callback);
                                // Only one request goes out per pass; after returning, done bit 8
                                // gates the next pass.
                                context.executor.execute(new RequestRunnable(request, (byte) 19));
                                return;
                            }
                            if ((state & 8) == 0) {
                                return;
                            }
                        }
                        // The twincode step needs both its pending bit and a contactId; without
                        // either, it is skipped rather than waited for.
                        if ((pending & 0x10) != 0 && this.contactId != null) {
                            if ((state & 0x10) == 0) {
                                this._serviceInitialized = state | 0x10;
                                this.twinmeContext.evroren.twincodeOutboundService.getTwincode(this.contactId, 3600000L, new AccountMigrationCallback(this, (byte) 2));
                                return;
                            }
                            if ((state & 0x20) == 0) {
                                return;
                            }
                        }
                        if ((pending & 0x40) != 0) {
                            // In mode 0, contactRef and _avatarId are read as the migration target
                            // and event data. This step is skipped unless both are set.
                            ContactRef target = this.contactRef;
                            if (target != null) {
                                EventData eventData = (EventData) this._avatarId;
                                if (eventData != null) {
                                    if ((state & 0x40) == 0) {
                                        this._serviceInitialized = state | 0x40;
                                        TwinmeContext context = this.twinmeContext;
                                        AccountMigrationCallback callback = new AccountMigrationCallback(this, (byte) 3);
                                        EventRequest request = new EventRequest(context, eventData, target, callback);
                                        context.executor.execute(new EventRunnable(request, (byte) 22));
                                        return;
                                    }
                                    if ((state & 0x80) == 0) {
                                        return;
                                    }
                                }
                            }
                        }
                        // Mode 0 finishes once every enabled step is done, without checking that
                        // _pendingRequestIds is 0, unlike mode 1.
                        finishOperations();
                    }
                }
                return;
            default:
                if (evrorenReady) {
                    int state = this._serviceInitialized;
                    if ((state & 1) == 0) {
                        this._serviceInitialized = state | 1;
                        this.twinmeContext.getContact(this.contactId, new BitmapLoadCallback(this, (byte) 0));
                    } else if ((state & 2) != 0) {
                        ImageId avatarId = (ImageId) this._avatarId;
                        // The small avatar, size code 1, is fetched only when an id exists and no
                        // bitmap is cached.
                        if (avatarId != null && (Bitmap) this._cachedBitmap == null) {
                            if ((state & 4) == 0) {
                                this._serviceInitialized = state | 4;
                                this.twinmeContext.evroren.imageService.getImage((ImageId) this._avatarId, 1, new BitmapLoadCallback(this, (byte) 1));
                                return;
                            }
                            if ((state & 8) == 0) {
                                return;
                            }
                        }
                        // The large avatar, size code 2, is fetched whenever an id exists, after
                        // the small one if that step ran.
                        if (avatarId != null) {
                            if ((state & 0x10) == 0) {
                                this._serviceInitialized = state | 0x10;
                                this.twinmeContext.evroren.imageService.getImage(avatarId, 2, (errorCode, image) -> {
                                    // The done bit is set even for a null image or a stale id, so
                                    // the steps never stall on a failed fetch.
                                    this._serviceInitialized |= 0x20;
                                    // The large avatar is shown only while the avatar is still the same.
                                    if (image != null && avatarId.equals(this._avatarId)) {
                                        this._cachedBitmap = image;
                                        notifyContact((BitmapTarget) this.twinmeApplicationActivity, (Contact) this.contact, (Bitmap) image);
                                    }
                                    onOperation();
                                });
                                return;
                            }
                            if ((state & 0x20) == 0) {
                                return;
                            }
                        }
                        // The update step runs only for a loaded contact with bit 0x40 pending;
                        // onError clears that bit when the contact is gone.
                        if ((Contact) this.contact != null && (this._pendingRequestIds & 0x40) != 0) {
                            if ((state & 0x40) == 0) {
                                this._serviceInitialized = state | 0x40;
                                long requestId = newRequestId(64);
                                this.twinmeContext.requestContactUpdate(requestId, (Contact) this.contact);
                                return;
                            }
                            if ((state & 0x80) == 0) {
                                return;
                            }
                        }
                        // Finishing waits for every pending bit to be cleared, which the not-found
                        // path in onError does for 0x40.
                        if (this._pendingRequestIds == 0) {
                            finishOperations();
                        }
                    }
                }
                return;
        }
    }

    @Override
    public void onEvrorenOnline() {
        switch (this.type) {
            case 0:
                if (wasOffline) {
                    wasOffline = false;
                    int state = this._serviceInitialized;
                    // Only a twincode request that was sent but not answered before going offline
                    // is re-armed. For example, state 0x13 becomes 0x03, and the next onOperation
                    // pass sends it again.
                    if ((state & 0x10) != 0 && (state & 0x20) == 0) {
                        this._serviceInitialized = state & ~0x10;
                    }
                }
                return;
            default:
                super.onEvrorenOnline();
                return;
        }
    }

    @Override
    public void onEvrorenReady() {
        switch (this.type) {
            case 0:
                // The listener registers with both services before the base class handles
                // readiness; dispose removes it again.
                this.twinmeContext.evroren.accountService.addObserver((MigrationListener) this._cachedBitmap);
                this.twinmeContext.addObserver(this._cachedBitmap);
                super.onEvrorenReady();
                return;
            default:
                super.onEvrorenReady();
                return;
        }
    }

    /** Mode 0: the peer twincode that the migration binds to, once it is found or scanned. */
    public ContactRef contactRef;
    /** Mode 0: a migration of this account was found under way. */
    public boolean pendingMigration;

    /**
     * Starts the steps at once when the engine is ready already; else they start when it tells so.
     */
    public void initialize() {
        // This is called from the mode-0 constructor, so the listeners may register before connect
        // is reached.
        if (this.twinmeContext.isReady()) {
            onEvrorenReady();
        }
    }

    /**
     * Mode 0: the twincode of a migration under way was found; the screen hears of it on its
     * thread and the migration object is bound to it.
     */
    public void onTwincodeFound(AccountMigrationScannerActivity activity, ContactRef twincode, Object ignored) {
        // The flag is set even when there is no screen; the third argument is never read.
        this.pendingMigration = true;
        if (activity != null) {
            runOnUiThread(new ActionTask(activity, twincode, (byte) 17));
        }
    }

    /**
     * Mode 0: the migration twincode is unknown or expired; the screen shows why.
     */
    public void onTwincodeError(AccountMigrationScannerActivity activity, ErrorCode errorCode) {
        if (activity != null) {
            // The message comes from the screen's getErrorMessage, which is given the error code
            // and the generic failure string.
            runOnUiThread(() -> activity.showError(activity.getErrorMessage(errorCode, R.string.application_operation_failure)));
        }
    }

    /**
     * Mode 0: the bind step needs the migration object; when it was not read, it is asked for
     * again first.
     */
    public void prepareWork() {
        // With no event data, the account-state step is queued again and its bits 4 and 8 are
        // cleared; for example, state 0x0f becomes 0x03, so the next pass resends the request.
        if (this._avatarId == null) {
            this._pendingRequestIds |= 4;
            this._serviceInitialized &= ~0x0c;
        }
    }

    /** Mode 1: the contact's avatar in the size that the screen shows. */
    public Bitmap getContactImage(Contact contact) {
        // Uses size code 1, the same code as the small-avatar fetch in onOperation.
        return getImage(contact, 1);
    }

    /** Mode 1: the screen shows the contact and its avatar, on its thread. */
    public void notifyContact(BitmapTarget target, Contact contact, Bitmap bitmap) {
        if (target != null) {
            // The lambda keeps the target passed in, so a later dispose does not cancel a
            // notification already queued.
            runOnUiThread(() -> target.onBitmapLoaded(contact, bitmap));
        }
    }

    /** Mode 1: the contact is gone; the screen hears of it on its thread. */
    public void notifyContactNotFound(BitmapTarget target, UUID contactId) {
        if (target != null) {
            runOnUiThread(() -> target.onRequestCancelled(contactId));
        }
    }

    /** Mode 1: the avatar of the contact's identity goes to the listener on the screen's thread. */
    public void loadIdentityAvatar(Contact contact, BitmapLoadListener listener) {
        // The avatar is read through twinmeContext.execute, and the result then goes to the
        // listener on the UI thread. A null bitmap calls onBitmapFailed with a null second
        // argument.
        this.twinmeContext.execute(() -> {
            Bitmap bitmap = contact.getIdentityAvatar();
            runOnUiThread(() -> {
                if (bitmap != null) {
                    listener.onBitmapLoaded(contact, bitmap);
                } else {
                    listener.onBitmapFailed(contact, null);
                }
            });
        });
    }

    /** Mode 1: the avatar of the space's profile goes to the consumer on the screen's thread. */
    public void loadSpaceAvatar(Space space, ValueConsumer consumer) {
        this.twinmeContext.execute(() -> {
            // A null bitmap is passed to the consumer as is.
            Bitmap bitmap = getImage(space.profile, 1);
            runOnUiThread(() -> consumer.accept(bitmap));
        });
    }
}
