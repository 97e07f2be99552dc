package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * The presenter of the share contact screen: it loads the avatars of the contacts listed.
 */
public final class ShareContactService extends BaseService {

    public ShareContactService(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("ShareContactService", activity, twinmeContext, observer);
    }

    /**
     * Loads the contact that is shared and the other contacts, which it can be shared with; the
     * consumer gets the shared contact and the list on the screen's thread.
     */
    public void getContacts(UUID contactId, BiConsumer<Contact, List<Contact>> consumer) {
        twinmeContext.findContacts(new ProtocolHelper((byte) 0, false), (errorCode, result) -> {
            Contact shared = null;
            List<Contact> contacts = new ArrayList<>();
            for (Object object : result instanceof List ? (List<?>) result : new ArrayList<>()) {
                if (((Contact) object).getId().equals(contactId)) {
                    shared = (Contact) object;
                } else {
                    contacts.add((Contact) object);
                }
            }
            Contact sharedContact = shared;
            runOnUiThread(() -> consumer.accept(sharedContact, contacts));
        });
    }

    /**
     * Loads the subject's avatar on the executor; the consumer gets it, or null, on the screen's
     * thread.
     */
    public void getAvatar(Argument subject, ValueConsumer consumer) {
        twinmeContext.execute(() -> {
            Bitmap avatar = getImage(subject.getAvatarId(), 1);
            runOnUiThread(() -> consumer.accept(avatar));
        });
    }
}
