package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.UUID;

/** The presenter of one contact's screen: follows the contact (EventRouter kind 12) and the peer's errors on its twincode (ServiceEventListener kind 0). */
public final class ContactService extends BaseService {
    public UUID id;
    public UUID twincodeId;
    /** A retry may be queued once after the peer said that a feature is not supported. */
    public boolean pendingRetry = true;
    public final ServiceEventListener conversationListener;

    /** The observer of the contact identity screen. */
    public interface ContactServiceObserver {
        void onContactLoaded(Contact contact);
        void onSaved(Contact contact);
        void onDeleted();
    }

    public ContactService(Object activity, TwinmeContext twinmeContext, Object observer) {
        this(activity, twinmeContext, observer, null);
    }

    public ContactService(Object activity, TwinmeContext twinmeContext, Object observer, UUID id) {
        super("ContactService", activity, twinmeContext, observer);
        this.id = id;
        this.twinmeContextObserver = new EventRouter(this, (byte) 12);
        this.conversationListener = new ServiceEventListener(this, (byte) 0);
        twinmeContext.addObserver(this.twinmeContextObserver);
    }

    /** Runs a step of this service on the context's executor. */
    public void execute(Runnable runnable) {
        this.twinmeContext.executor.execute(runnable);
    }

    /** An answered request failed: the operation that sent it is reported as failed. */
    public void handleError(Integer operation, ErrorCode errorCode, String errorParameter) {
        onError(operation, errorCode, errorParameter);
    }

    /** Loads the contact, which the service follows from now on; a contact that is gone is reported as deleted. */
    public void getContact(UUID contactId) {
        this.id = contactId;
        this.twinmeContext.getContact(contactId, (errorCode, value) -> runOnUiThread(() -> {
            if (value instanceof Contact) {
                ((ContactServiceObserver) this.observer).onContactLoaded((Contact) value);
            } else {
                ((ContactServiceObserver) this.observer).onDeleted();
            }
        }));
    }

    /** Saves the new name and avatar of our identity towards the contact (its description kept) and reports the saved contact. */
    public void updateContact(Contact contact, String name, String description, String newName, Bitmap avatar) {
        contact.identityName = newName;
        if (avatar != null) {
            contact.identityAvatar = avatar;
        }
        contact.description = description;
        // Our twincode for the contact carries the identity's name to the peer, and keeps it.
        TwincodeOutboundService twincodes = twinmeContext.evroren != null ? twinmeContext.evroren.twincodeOutboundService : null;
        if (newName != null && twincodes != null && contact.getTwincodeOutbound() != null) {
            ArrayList<AttributeNameValue> attributes = new ArrayList<>();
            MiscUtils.writeName(newName, attributes);
            twincodes.updateTwincode(contact.getTwincodeOutbound(), attributes, null, (errorCode, twincode) -> {
                if (twincode == null) {
                    handleError(1, errorCode, null);
                    return;
                }
                this.twinmeContext.updateContact(newRequestId(1), contact);
                runOnUiThread(() -> ((ContactServiceObserver) this.observer).onSaved(contact));
            });
            return;
        }
        this.twinmeContext.updateContact(newRequestId(1), contact);
        runOnUiThread(() -> ((ContactServiceObserver) this.observer).onSaved(contact));
    }
}
