package unnamed;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * Makes the content of a contact's notification: the contact and its twincode, the priority
 * ("high" when it plays a sound, else "low") and the title it shows.
 */
public final class NotificationFactory {

    private NotificationFactory() {
    }

    /**
     * The notification of the contact, or null when it has no title to show.
     */
    public static NotificationContent create(TwinmeApplicationImpl application, ContactChange contact, String title, boolean sound) {
        if (title == null) {
            return null;
        }
        return new NotificationContent(contact.getId(), contact.getTwincodeId(), sound ? "high" : "low", title);
    }
}
