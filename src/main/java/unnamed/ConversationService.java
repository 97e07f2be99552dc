package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.UUID;

import org.evroren.twinme.ui.contacts.ContactCapabilitiesActivity;
import org.evroren.twinme.ui.contacts.ConversationNotificationsActivity;

/**
 * The engine's conversation service as the app sees it, with the permissions that a group grants
 * its members. A permission is the bit at its ordinal in a group's or a member's permission word.
 * On a settings screen it loads the contact (work bit 1) or the group (0x10) and saves the
 * contact's capabilities (4); each work has a started and a done bit in state.
 */
public class ConversationService extends BaseService {

    public int work;
    public int state;
    public UUID contactId;
    public UUID groupId;
    public Contact contact;
    public Capabilities capabilities;

    public ConversationService(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("ConversationService", activity, twinmeContext, observer);
        RepositoryService repositoryService = twinmeContext.evroren.repositoryService;
        this.twincodeRepository = repositoryService == null ? null : repositoryService.store;
    }

    /**
     * A work asked again runs again: its started and done bits are cleared by the caller, and
     * the whole is marked as running.
     */
    public void prepareOperations() {
        this.running = true;
    }

    /**
     * Starts each asked work that has not started yet; when all are done the service is idle.
     */
    public void startOperations() {
        if ((this.work & 1) != 0 && (this.state & 1) == 0 && this.contactId != null) {
            this.state |= 1;
            this.twinmeContext.getContact(this.contactId, (errorCode, result) -> {
                this.state |= 2;
                if (errorCode == ErrorCode.SUCCESS && result != null) {
                    runOnUiThread(() -> onContact((Contact) result));
                }
                startOperations();
            });
        }
        if ((this.work & 4) != 0 && (this.state & 4) == 0 && this.contact != null && this.capabilities != null) {
            this.state |= 4;
            this.capabilities.serialize();
            this.contact.identityCapabilities = this.capabilities;
            // Kept as the "capabilities" attribute of our twincode, which the contact reads and a new start reads back.
            ArrayList attributes = new ArrayList();
            MiscUtils.writeCapabilities(this.capabilities.serialized, attributes);
            this.twinmeContext.evroren.twincodeOutboundService.updateTwincode(this.contact.getTwincodeOutbound(), attributes, null, (errorCode, result) -> { });
            this.twinmeContext.updateContact(newRequestId(4), this.contact);
            this.state |= 8;
        }
        if ((this.work & 0x10) != 0 && (this.state & 0x10) == 0 && this.groupId != null) {
            this.state |= 0x10;
            this.twinmeContext.getGroup(this.groupId, (errorCode, result) -> {
                this.state |= 0x20;
                if (errorCode == ErrorCode.SUCCESS && result != null) {
                    runOnUiThread(() -> onGroup((Group) result));
                }
                startOperations();
            });
        }
        int done = ((this.state & 2) != 0 ? 1 : 0) | ((this.state & 8) != 0 ? 4 : 0) | ((this.state & 0x20) != 0 ? 0x10 : 0);
        if ((this.work & ~done) == 0) {
            this.running = false;
        }
    }

    public void onContact(Contact contact) {
        if (this.observer instanceof ContactCapabilitiesActivity) {
            ((ContactCapabilitiesActivity) this.observer).onContact(contact, (Bitmap) null);
        } else if (this.observer instanceof ConversationNotificationsActivity) {
            ((ConversationNotificationsActivity) this.observer).onContact(contact, (Bitmap) null);
        }
    }

    public void onGroup(Group group) {
        if (this.observer instanceof ContactCapabilitiesActivity) {
            ((ContactCapabilitiesActivity) this.observer).onGroup(group, (Bitmap) null);
        } else if (this.observer instanceof ConversationNotificationsActivity) {
            ((ConversationNotificationsActivity) this.observer).onGroup(group, (Bitmap) null);
        }
    }

    /**
     * Kinds of permission; the ordinal is the bit, so the order is part of the stored data.
     */
    public enum PermissionType {
        INVITE_MEMBER,
        UPDATE_MEMBER,
        REMOVE_MEMBER,
        SEND_MESSAGE,
        SEND_IMAGE,
        SEND_AUDIO,
        SEND_VIDEO,
        SEND_FILE,
        RESET_CONVERSATION,
        SEND_TWINCODE
    }

    /**
     * The permission word of a group or a member.
     */
    public static final class PermissionSet {
        public final long permissions;

        public PermissionSet(long permissions) {
            this.permissions = permissions;
        }

        public long getPermissions() {
            return this.permissions;
        }
    }

    /** The space of the conversation, once it is known. */
    public Space space;
    public UUID spaceId;

    /** our own id: the code doesn't give the original's */
    public static final ValueCodec ON_SEND_INVITATION_TWINCODE_IQ = new ValueCodec(UUID.fromString("0522be36-89da-4b01-97c2-2ff9cd577025"), 1,
            TwincodeKeyIQ.class, (byte) 15);

    /** The engine's twincodes, as a restore reads and updates them. */
    public final TwincodeRepository twincodeRepository;
}
