/*
 * Runs the work behind the room-invitation screen. onOperation is a step machine that starts
 * asynchronous lookups one at a time, and bit flags record which have started and finished. The
 * order is current space, then the object found by requestId, then either parsing the uri or
 * refreshing and looking up the owner's twincode, then two optional searches, and finally
 * finishOperations. Helper methods post avatars, errors and lists to the listener on the UI
 * thread. createGroup and sendPendingInvitation send the invitation to the selected contacts, and
 * dispose detaches the conversation observer.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.UUID;

import org.evroren.twinme.ui.rooms.AddParticipantsRoomActivity;

public final class InvitationRoomService extends BaseService {
    public Connection2 callSettings;
    public BarcodeResult invitationInfo;
    public String roomName;
    public Contact roomOwner;
    public ConversationServiceImpl presenceHandle;
    public ArrayList pendingItems;
    public Contact roomLink;
    public Space roomState;
    public ConversationEvent sessionInfo;
    /**
     * The bits come in started/done pairs: 1/2 current space, 4/8 object lookup, 16/32 twincode
     * refresh, 64/128 uri parse or lookup, 256/512 filtered search and 1024/2048 name search.
     */
    public int stateFlags = 0;
    /**
     * 256 enables the filtered search and 1024 enables the name search; the name search also needs
     * roomName.
     */
    public int extraFlags = 0;
    public InvitationRoomListener serviceOwner;
    public final UUID requestId;
    /**
     * When non-null, only this uri is parsed, and the twincode refresh and callSettings lookup are
     * skipped.
     */
    public final Uri uri;
    public final PeerCallbackHandler observer;

    public InvitationRoomService(BaseCallActivity activity, TwinmeContext serviceContext, InvitationRoomListener owner, UUID requestId, Uri uri) {
        super("InvitationRoomService", activity, serviceContext, owner);
        this.serviceOwner = owner;
        this.requestId = requestId;
        this.uri = uri;
        // The default observer is registered on the context right away. The conversation observer
        // waits for onServicesReady, where the conversation service is first fetched.
        BaseHandler defaultObserver = new BaseHandler(this, (byte) 1);
        this.contextObserver = defaultObserver;
        this.observer = new PeerCallbackHandler(this, (byte) 3);
        this.twinmeContext.addObserver(defaultObserver);
    }

    public final void sendPendingInvitation() {
        // The target contact needs an identity, a twincode and a peer twincode; if any is missing,
        // nothing is sent and sessionInfo keeps its earlier value.
        if (this.roomLink.getIdentity() != null && this.roomLink.getTwincode() != null && this.roomLink.getPeerTwincode() != null) {
            ConversationEvent descriptor = this.twinmeContext.evroren.conversationService.findConversation(this.roomLink);
            this.sessionInfo = descriptor;
            // sessionInfo is overwritten even when no conversation is found, and the save task
            // needs both a conversation and an invitation twincode id.
            if (descriptor != null && this.invitationInfo != null && this.invitationInfo.twincodeId != null) {
                // The save runs on the context's executor, so this method returns before the
                // descriptor is stored.
                long id = newRequestId(4096);
                TwinmeContext twinme = this.twinmeContext;
                ConversationEvent sessionInfo = this.sessionInfo;
                BarcodeResult invitation = this.invitationInfo;
                twinme.executor.execute(new DescriptorSaveTask(twinme, id, sessionInfo, invitation.twincodeId, PeerInfo.SCHEMA_ID, invitation.attributes));
            }
        }
    }


    @Override // unnamed.BaseService
    public final void dispose() {
        // The observer can be removed only after onServicesReady has set presenceHandle and while
        // services are still present.
        if (this.twinmeContext.hasServices()) {
            ConversationServiceImpl conversationService = this.presenceHandle;
            if (conversationService != null) {
                conversationService.removeObserver(this.observer);
            }
        }
        this.serviceOwner = null;
        super.dispose();
    }

    // Runs the next pending step; each step sets its "started" bit and its callback sets the "done" bit.
    @Override // unnamed.BaseService
    public final void onOperation() {
        // Nothing runs while disconnected. Each call starts at most one request and returns, so
        // the chain moves forward only when onOperation is called again.
        if (this.connected) {
            int i = this.stateFlags;
            if ((i & 1) == 0) {
                this.stateFlags = i | 1;
                this.twinmeContext.getCurrentSpace(new InvitationRoomStepCallback(this, (byte) 0));
                return;
            }
            // Until bit 2 is set the method stops here, so the object lookup never starts before
            // the current-space step has reported back.
            if ((i & 2) != 0) {
                if ((i & 4) == 0) {
                    this.stateFlags = i | 4;
                    this.twinmeContext.findObject(this.requestId, new InvitationRoomStepCallback(this, (byte) 1));
                } else if ((i & 8) != 0) {
                    if (this.roomOwner != null) {
                        if (this.uri != null) {
                            if ((i & 64) == 0) {
                                this.stateFlags = i | 64;
                                this.twinmeContext.evroren.twincodeService.parseUri(this.uri, new InvitationRoomStepCallback(this, (byte) 2));
                                return;
                            } else if ((i & 128) == 0) {
                                return;
                            }
                        } else {
                            // Without a uri, an owner that has a peer twincode gets a refresh
                            // first, then callSettings is looked up. That lookup shares bits
                            // 64/128 with the uri parse, which never runs on this path.
                            if (this.roomOwner.peerTwincodeId != null) {
                                // Bits 16 and 32 guard the refresh of the room's twincode, called
                                // with 3600000 ms, one hour.
                                if ((i & 16) == 0) {
                                    this.stateFlags = i | 16;
                                    this.twinmeContext.evroren.twincodeService.refreshTwincode(this.roomOwner.peerTwincodeId, 3600000L, new InvitationRoomStepCallback(this, (byte) 3));
                                    return;
                                } else if ((i & 32) == 0) {
                                    return;
                                }
                            }
                            if (this.callSettings != null) {
                                if ((i & 64) == 0) {
                                    this.stateFlags = i | 64;
                                    this.twinmeContext.evroren.twincodeService.lookup(1, this.callSettings, new InvitationRoomStepCallback(this, (byte) 2));
                                    return;
                                } else if ((i & 128) == 0) {
                                    return;
                                }
                            }
                        }
                    }
                    int searchFlags = this.extraFlags;
                    // The filtered search runs only when extraFlags has 256, and its done bit 512
                    // must be set before the name search can start.
                    if ((searchFlags & 256) != 0) {
                        if ((i & 256) == 0) {
                            this.stateFlags = i | 256;
                            ItemFilter filter = new ItemFilter(this.roomState, (byte) 8);
                            this.twinmeContext.findObjects(filter, new InvitationRoomStepCallback(this, (byte) 4));
                            return;
                        } else if ((i & 512) == 0) {
                            return;
                        }
                    }
                    // roomName is set by initSearchContact, so the name search cannot run before
                    // that has been called.
                    if ((searchFlags & 1024) != 0 && this.roomName != null) {
                        if ((i & 1024) == 0) {
                            this.stateFlags = i | 1024;
                            ItemFilter2 filter = new ItemFilter2(this, this.roomState, (byte) 7);
                            this.twinmeContext.findObjects(filter, new InvitationRoomStepCallback(this, (byte) 5));
                            return;
                        } else if ((i & 2048) == 0) {
                            return;
                        }
                    }
                    // Reached only when every enabled step has its done bit and no request is
                    // still outstanding.
                    this.finishOperations();
                }
            }
        }
    }

    @Override // unnamed.BaseService
    public final void onReconnected() {
        // After a restart, a refresh that was started (16) but not finished (32) loses its started
        // bit so the next pass sends it again. For example, stateFlags 31 becomes 31 & -17 = 15.
        if (this.restarted) {
            this.restarted = false;
            int i = this.stateFlags;
            if ((i & 16) != 0 && (i & 32) == 0) {
                this.stateFlags = i & -17;
            }
        }
    }

    @Override // unnamed.BaseService
    public final void onServicesReady() {
        super.onServicesReady();
        // The instance is kept so dispose removes the observer from the same service it was added
        // to.
        this.presenceHandle = this.twinmeContext.evroren.conversationService;
        this.presenceHandle.addObserver(this.observer);
    }

    /**
     * Loads the contact's avatar on the executor, then shows it (the placeholder when it can't be read).
     */
    public void fallbackAvatar(Contact contact, Bitmap placeholder) {
        // getImage runs off the main thread, and serviceOwner is read only when the task runs, so
        // after dispose has nulled it nothing is shown.
        twinmeContext.execute(() -> {
            Bitmap image = getImage(contact, 1);
            updateAvatar(serviceOwner, contact, image != null ? image : placeholder);
        });
    }

    /**
     * Shows the contact with its avatar on the screen, on the main thread.
     */
    public void updateAvatar(InvitationRoomListener owner, Contact contact, Bitmap avatar) {
        // A null owner means nothing is posted.
        if (owner != null) {
            runOnUiThread(() -> owner.onBitmapLoaded(contact, avatar));
        }
    }

    public void showNotFound(InvitationRoomListener owner) {
        if (owner != null) {
            runOnUiThread(() -> owner.showError(ErrorCode.ITEM_NOT_FOUND));
        }
    }

    public void applyItems(InvitationRoomListener owner, java.util.List items) {
        if (owner != null) {
            runOnUiThread(() -> owner.onListReady(items));
        }
    }

    /**
     * Searches the contacts whose name holds the text (step 1024); the search runs again from its
     * start.
     */
    public final void initSearchContact(String text) {
        // The normalized text becomes roomName, which the name step requires.
        this.roomName = normalize(text);
        this.extraFlags |= 1024;
        // For example, stateFlags 3087 (1+2+4+8+1024+2048) becomes 15. If the filtered search is
        // off or done, the next pass issues the name search again.
        this.stateFlags &= ~(1024 | 2048);
        onOperation();
    }

    /**
     * The participants are chosen on the screen: the room's invitation goes to each in turn, the
     * first now and the next once the one before is sent (PeerCallbackHandler 3).
     */
    public final void createGroup() {
        this.pendingItems = new ArrayList();
        // The owner must be an AddParticipantsRoomActivity and each selected item a
        // BadgeAwareAvatar, because both casts are unchecked.
        for (Object item : ((AddParticipantsRoomActivity) this.serviceOwner).selectedItems) {
            this.pendingItems.add(((BadgeAwareAvatar) item).contact);
        }
        // An empty selection sends nothing. Otherwise the first contact, which stays in
        // pendingItems, becomes roomLink and is sent now.
        if (!this.pendingItems.isEmpty()) {
            this.roomLink = (Contact) this.pendingItems.get(0);
            sendPendingInvitation();
        }
    }
}
