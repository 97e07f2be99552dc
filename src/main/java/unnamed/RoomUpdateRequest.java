package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.UUID;

/**
 * Presenter of a room's admin and settings screens: loads the room, then asks the room on the
 * server for its configuration (work 0x800, the step 2048 of PeerCallbackHandler kind 2), and saves
 * the name (flag 8, done 16) and the description (128, done 256) that the admin changed by
 * sending them to the room; the avatar (32, done 64) stays on this device, the room keeping no
 * picture. Each command waits for the room's answer (currentId) before the next is sent.
 */
public final class RoomUpdateRequest extends BaseService {
    public final RoomCallbacks callbacks;
    public final UUID contactId;
    public Contact room;
    public String name;
    public String description;
    public Bitmap avatar;
    public File avatarFile;
    public int work;
    public int state;
    public int mask;
    /** The steps that an answered step asks for next (the avatar 32, the description 128). */
    public int extraFlags;
    /** The command that waits for the room's answer, and what it saves: the name, the room, the avatar and description still to save. */
    public long currentId;
    public Object subject;
    public Contact contact;
    public Object pending;
    public Object pendingItem;
    /** The view told of the room's configuration, or null while none is shown. */
    public RoomView view;
    /** Hears the room's answers, from the first command sent on. */
    private final PeerCallbackHandler roomObserver = new PeerCallbackHandler(this, (byte) 2);
    private boolean listening;

    public RoomUpdateRequest(Object activity, TwinmeContext twinmeContext, Object observer, UUID contactId) {
        super("RoomUpdateRequest", activity, twinmeContext, observer);
        this.callbacks = observer instanceof RoomCallbacks ? (RoomCallbacks) observer : null;
        this.view = observer instanceof RoomView ? (RoomView) observer : null;
        this.contactId = contactId;
        // The screen hears of the room once it holds this presenter, even when the room is in
        // memory; a screen that only shows the configuration has it asked for at once.
        twinmeContext.getContact(contactId, (errorCode, contact) -> {
            if (errorCode == ErrorCode.SUCCESS && contact != null) {
                this.room = (Contact) contact;
                if (this.callbacks != null) {
                    post(() -> this.callbacks.onContactLoaded(this.room, decodeBitmap(this.room)));
                } else {
                    this.work |= 0x800;
                    post(this::continueWork);
                }
            } else if (this.callbacks != null) {
                post(() -> this.callbacks.onProfileDeleted(contactId));
            }
        });
    }

    public void startWork() {
        this.running = true;
    }

    /**
     * The room is loaded: the room is asked for its configuration, which its answer hands to the
     * view.
     */
    public void continueWork() {
        if ((this.work & 0x800) != 0 && (this.state & 0x800) == 0 && this.room != null && this.currentId == 0L) {
            this.state |= 0x800;
            send(0x800, RoomCommandService.GET_CONFIG, null);
        }
        this.running = false;
    }

    /**
     * Sends the flagged change of the room, a change of name first; the changes flagged with it
     * (an avatar, a description that differs) follow once the room has answered.
     */
    @Override
    public void onOperation() {
        if (this.room == null || this.currentId != 0L) {
            return;
        }
        int asked = this.flags | this.extraFlags;
        if ((asked & 8) != 0 && (this.mask & 16) == 0) {
            this.mask |= 8 | 16;
            this.subject = this.name;
            this.pending = this.avatar;
            this.pendingItem = this.description != null && !this.description.equals(this.room.description) ? this.description : null;
            this.mask &= ~((this.pending != null ? 32 | 64 : 0) | (this.pendingItem != null ? 128 | 256 : 0));
            this.contact = this.room;
            send(8, RoomCommandService.SET_NAME, this.name);
        } else if ((asked & 32) != 0 && (this.mask & 64) == 0) {
            this.mask |= 32 | 64;
            this.extraFlags &= ~32;
            this.pending = null;
            this.room.identityAvatar = this.avatar;
            if (this.subject != null) {
                this.room.name = (String) this.subject;
            }
            this.twinmeContext.updateContact(newRequestId(), this.room);
            if (this.pendingItem != null) {
                this.extraFlags |= 128;
                onOperation();
            } else {
                runOnUiThread(this.callbacks::onRoomUpdateDone);
            }
        } else if ((asked & 128) != 0 && (this.mask & 256) == 0) {
            this.mask |= 128 | 256;
            this.extraFlags &= ~128;
            this.pendingItem = null;
            this.contact = this.room;
            send(128, RoomCommandService.SET_DESCRIPTION, this.description);
        }
    }

    /**
     * The room took the change: the room shows it on this device too, and the screen hears that
     * it is saved.
     */
    public void refresh(Object subject, Contact contact, Object pending) {
        if (subject != null) {
            contact.name = (String) subject;
        }
        contact.description = this.description;
        this.subject = null;
        this.twinmeContext.updateContact(newRequestId(), contact);
        if (this.callbacks != null) {
            runOnUiThread(this.callbacks::onRoomUpdateDone);
        }
    }

    /**
     * A command was answered (or failed): the next step is sent.
     */
    @Override
    public void loadDescriptors() {
        this.currentId = 0L;
        onOperation();
    }

    /** The room's answers reach the screen on the main thread. */
    @Override
    public void enqueue(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void dispose() {
        if (this.listening) {
            this.twinmeContext.evroren.conversationService.removeListener(this.roomObserver);
        }
        this.view = null;
        super.dispose();
    }

    private void send(int step, int command, String value) {
        if (!this.listening) {
            this.listening = true;
            this.twinmeContext.evroren.conversationService.addListener(this.roomObserver);
        }
        this.currentId = newRequestId(step);
        this.twinmeContext.sendRoomCommand(this.currentId, this.room, command, value);
    }
}
