package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.evroren.twinme.ui.rooms.ShowRoomActivity;

/**
 * Service that loads a room, its avatar and its members for the ShowRoomActivity.
 */
public final class ShowRoomService extends BaseService {

    /**
     * Each step of onUpdate sets a "requested" bit in stateFlags before it starts a call, and then
     * waits until the matching "done" bit is set.
     */
    public final UUID roomId;
    public final ServiceEventListener connectionListener;

    public ShowRoomActivity activity;
    /** The screen, under the name that its bitmap updates (RoomBitmapUpdater) read. */
    public ShowRoomActivity showRoomActivity;
    public ConversationServiceImpl serviceListenerHolder;

    /**
     * Bits that enable the optional steps 0x1000, 0x100 and 0x400. Without its bit, a step is
     * skipped.
     */
    public int loadFlags = 0;
    public int stateFlags = 0;

    public Bitmap bitmap;
    public Bitmap thumbnail;
    public ImageSource imageDescriptor;
    public Contact room;
    public List idQueue;
    public ArrayList pendingItems;
    public ContactRef currentItem;
    public UUID currentId;
    public long lastRequestId;
    public int pendingLoads;

    public ShowRoomService(@NonNull ShowRoomActivity ShowRoomActivity,
                           @NonNull TwinmeContext ServiceContext, @NonNull ShowRoomActivity activity,
                           @NonNull UUID roomId) {

        super("ShowRoomService", ShowRoomActivity, ServiceContext, activity);

        this.activity = activity;
        this.showRoomActivity = activity;
        this.roomId = roomId;
        
        // This listener is registered with the context here and not in onCreate. The chat service
        // listener is added in onCreate.
        this.twinmeContextObserver = new EventRouter(this, (byte) 25);
        this.connectionListener = new ServiceEventListener(this, (byte) 5);

        this.context.addObserver(this.twinmeContextObserver);
    }

    //
    // BaseService
    //

    @Override
    public final void onCreate() {

        this.serviceListenerHolder = this.context.evroren.conversationService;

        this.serviceListenerHolder.addListener(this.connectionListener);

        super.onCreate();
    }

    @Override
    public final void onReset() {

        if (this.offline) {
            this.offline = false;

            // Restart the member and avatar steps that have not completed.
            if ((this.stateFlags & 0x100) != 0 && (this.stateFlags & 0x200) == 0) {
                this.stateFlags &= ~0x100;
            }
            if ((this.stateFlags & 0x400) != 0 && (this.stateFlags & 0x800) == 0) {
                this.stateFlags &= ~0x400;
            }
        }
    }

    @Override
    public final void onDestroy() {

        // The chat service listener is removed whether or not the context is connected.
        ConversationServiceImpl chatService = this.serviceListenerHolder;
        if (chatService != null) {
            chatService.removeListener(this.connectionListener);
        }

        this.activity = null;
        this.showRoomActivity = null;

        super.onDestroy();
    }

    @Override
    public final void onError(int operationId, ErrorCode errorCode, String errorParameter) {

        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            this.offline = true;
            return;
        }

        // The room's contact was not found.
        if (errorCode == ErrorCode.ITEM_NOT_FOUND && operationId == 4096) {
            this.stateFlags |= 0x2000;
            notifyItemNotFound(this.activity, this.roomId);
            return;
        }

        super.onError(operationId, errorCode, errorParameter);
    }

    @Override
    public final void onUpdate() {

        if (this.running) {

            // 1) Load the room.
            if ((this.stateFlags & 0x1) == 0) {
                stateFlags |= 0x1;

                this.context.loadRoom(this.roomId, new ImageLoadCallback(this, (byte) 0));
                return;
            }
            if ((this.stateFlags & 0x2) == 0) {
                return;
            }

            // 1a) Load the room's avatar thumbnail, then its larger image.
            if (this.imageDescriptor != null && this.bitmap == null) {
                if ((this.stateFlags & 0x4) == 0) {
                    stateFlags |= 0x4;
                    // Size 1 is loaded first and must finish before size 2 is requested.
                    this.context.evroren.imageService.loadImage(this.imageDescriptor, 1, new ImageLoadCallback(this, (byte) 1));
                    return;

                } else if ((this.stateFlags & 0x8) == 0) {
                    return;
                }
            }

            if (this.imageDescriptor != null) {
                if ((this.stateFlags & 0x10) == 0) {
                    this.stateFlags |= 0x10;
                    this.context.evroren.imageService.loadImage(this.imageDescriptor, 2, new ImageLoadCallback(this, (byte) 2));
                    return;

                } else if ((this.stateFlags & 0x20) == 0) {
                    return;
                }
            }

            // 2) Get the room's contact object.
            if (this.room != null && (this.loadFlags & 0x1000) != 0) {
                if ((this.stateFlags & 0x1000) == 0) {
                    this.stateFlags |= 0x1000;

                    long requestId = newRequestId(4096);
                    this.context.loadContact(requestId, this.room);
                    return;

                } else if ((this.stateFlags & 0x2000) == 0) {
                    return;
                }
            }

            if (this.room == null || this.room.isReady()) {
                if ((this.stateFlags & 0x40) == 0) {
                    this.stateFlags |= 0x40;
                    this.lastRequestId = newRequestId(64);

                    this.context.getRoomMembers(this.lastRequestId, this.room, new FetchCallback("all", 11, lastRequestId));
                    return;
                }
                if ((this.stateFlags & 0x80) == 0) {
                    return;
                }

                // 3) Fetch the current member id.
                if (this.currentId != null && (this.loadFlags & 0x100) != 0) {
                    if ((this.stateFlags & 0x100) == 0) {
                        this.stateFlags |= 0x100;

                        // 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
                        this.context.evroren.twincodeOutboundService.getTwincode(this.currentId, 60 * 60 * 1000, new ImageLoadCallback(this, (byte) 3));
                        return;

                    } else if ((this.stateFlags & 0x200) == 0) {
                        return;
                    }
                }

                // 4) Load the avatar of each pending member.
                if (this.currentItem != null && (this.loadFlags & 0x400) != 0) {
                    if ((this.stateFlags & 0x400) == 0) {
                        this.stateFlags |= 0x400;

                        // The current item is captured before advanceItem replaces currentItem, so
                        // the bitmap is matched to the right member.
                        ContactRef item = this.currentItem;
                        ImageRowId imageSource = item.avatarId;
                        if (imageSource != null) {
                            Bitmap bitmap = this.context.evroren.imageService.getImage(imageSource, 1);
                            if (bitmap != null) {
                                this.stateFlags |= 0x800;
                                post(new RoomBitmapUpdater(this, item, bitmap, (byte) 1));

                                advanceItem();
                            } else {
                                advanceItem();
                                this.context.evroren.imageService.loadImage(imageSource, 1, new MultiTaskCallback(this, item, (byte) 9));
                            }
                            // The recursive call moves on to the next queued item at once. The
                            // depth grows with the number of queued items.
                            onUpdate();
                            return;

                        }

                        advanceItem();
                        onUpdate();
                        return;

                    } else if ((this.stateFlags & 0x800) == 0) {
                        return;
                    }
                }

                // 5) All steps are done.
                resetPending();
            }
        }
    }

    public final Bitmap getImage(Contact contact) {

        return getImage(contact, 1);
    }

    /**
     * The room is loaded: the screen shows it with its avatar.
     */
    public final void onRoomLoaded(ShowRoomActivity activity, Contact room, Bitmap bitmap) {

        this.stateFlags |= 0x2;
        if (activity != null) {
            runOnUiThread(() -> activity.onBitmapLoaded(room, bitmap));
        }
        onOperation();
    }

    public final void updateRoomImage(ShowRoomActivity activity, Contact room, Bitmap bitmap) {

        if (activity != null) {
            runOnUiThread(() -> activity.onBitmapLoaded(room, bitmap));
        }
    }

    /** The room changed: the screen shows it again, and its members are read again. */
    @Override
    public final void updateView(Object view, Contact room, Bitmap bitmap) {

        this.stateFlags &= ~0xc0;
        updateRoomImage(activity, room, bitmap);
    }

    /**
     * The room is gone: its screen closes.
     */
    public final void onRoomNotFound(ShowRoomActivity activity) {

        this.stateFlags |= 0x2;
        if (activity != null) {
            runOnUiThread(activity::finish);
        }
    }

    public final void notifyItemNotFound(ShowRoomActivity activity, UUID roomId) {

        if (roomId.equals(this.roomId)) {
            onRoomNotFound(activity);
        }
    }

    /**
     * The room changed: its contact is read again.
     */
    public final void updateOperations() {

        this.stateFlags &= ~0x3000;
    }

    /**
     * All the steps are done, or all but the members' avatars: the screen hides its progress.
     */
    public final void resetPending() {

        stopProgress();
    }

    //
    // Member queue
    //

    public final void advanceItem() {

        if (this.pendingItems.isEmpty()) {
            this.stateFlags |= 0xc00;
            this.currentItem = null;

        } else {
            this.currentItem = (ContactRef) this.pendingItems.remove(0);
            this.stateFlags &= ~0xc00;
        }
    }

    public final void advanceRoom() {

        // We have more room id to check and we still have some place for new contacts.
        if (!this.idQueue.isEmpty() && this.pendingItems.size() < 5) {
            this.currentId = (UUID) this.idQueue.remove(0);
            this.stateFlags &= ~0x300;

        } else {

            this.stateFlags |= 0x300;
            resetPending();
            this.currentId = null;
            // This is a snapshot, so advanceItem removing from pendingItems does not change the
            // list that is posted.
            ArrayList contacts = new ArrayList(this.pendingItems);

            post(() -> {
                ShowRoomActivity activity = this.activity;
                if (activity != null) {
                    activity.onFetchItems(contacts);
                }
            });
            this.loadFlags |= 0x400; // Accept contacts bitmap loading.
            advanceItem();
        }
    }


    /**
     * Loads the avatar of the space on the executor; the consumer gets it, or null, on the main
     * thread.
     */
    public final void getSpaceImage(Space space, ValueConsumer consumer) {
        execute(() -> {
            Bitmap image = getImage(space, 1);
            runOnUiThread(() -> consumer.accept(image));
        });
    }

    /**
     * Hands the avatar of the identity that the room knows us by to the consumer, on the main
     * thread.
     */
    public final void getIdentityImage(Contact room, ValueConsumer consumer) {
        Bitmap image = room.getIdentityAvatar();
        runOnUiThread(() -> consumer.accept(image));
    }
}
