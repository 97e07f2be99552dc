/*
 * Routes each service-layer callback to one target service, chosen at construction by a kind byte.
 * Every callback switches on that byte, casts the target to the concrete class for that kind, and
 * then changes its fields, posts a task variant or calls its own methods. Most branches that
 * answer a request first look up the request id with findRequest and stop when it returns null.
 * They then OR a bit into the target's flags, post a task and call flush, in that order. A kind
 * with no branch in a callback does nothing, except where a default case hands the call to the
 * base handler (onStart, onImageLoaded, onLeave, onError, onConversationRemoved); onToggle calls
 * the base handler for every kind before switching.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Routes service events to one kind of {@link BaseService}; {@link #kind} tells which service
 * {@link #target} is and so which branch of each callback applies.
 */
public final class EventRouter extends BaseHandler implements InvitationCodeObserver {

    /**
     * Picks the branch in every callback and never changes after construction. It must agree with
     * the runtime class of target, since each branch casts target to the class it expects and a
     * mismatch throws ClassCastException.
     */
    public final byte kind;
    /**
     * The same object handed to the base constructor, kept here so each branch can cast it to the
     * class its kind expects.
     */
    public final BaseService target;

    public EventRouter(BaseService param, byte kind) {
        // The base handler always gets variant 1, whatever kind is.
        super(param, (byte) 1);
        this.kind = kind;
        this.target = param;
    }

    private final void onContactIgnored(long requestArgs, Contact contact) {}

    @Override
    public void onStart() {
        // Kind 18 posts variant 0 here and variant 1 in onStop; the others are told the engine is ready.
        switch (kind) {
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                settingsState.post(new SettingsTask(settingsState, (byte) 0));
                return;
            }
            default:
                super.onStart();
        }
    }

    @Override
    public void onStatus(ErrorCode args) {

        // Only kinds 18 and 29 react; any other kind ignores the status and does not reach the
        // base handler.
        switch (kind) {
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                // ErrorRunnable receives the router itself, not the settings state, with variant
                // 1; onFailure posts the same runnable for kind 18 with variant 0.
                settingsState.post(new ErrorRunnable(this, args, (byte) 1));
                break;
            }
            case 29: {
                Owner owner = (Owner) this.target;
                // onFailure does exactly the same for kind 29, so a status and a failure reach the
                // owner through the same TaskRunner2 variant 1.
                owner.post(new TaskRunner2(owner, args, (byte) 1));
                break;
            }
        }
    }

    @Override
    public void onStop() {
        // Only kind 18 reacts; unlike onStart, the other kinds get no call to the base handler
        // here.
        switch (kind) {
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                settingsState.post(new SettingsTask(settingsState, (byte) 1));
                return;
            }
        }
    }

    @Override
    public void onRecord(long requestArgs, CallReceiver callReceiver) {
        switch (kind) {
            case 3: {
                // Kind 3 does not check the request id: every recorded receiver sets bit 2048
                // (0x800), posts CallReceiverRunnable variant 2 and then flushes.
                CallReceiverService callReceiverService = (CallReceiverService) this.target;
                callReceiverService.flags |= 2048;
                callReceiverService.post(new CallReceiverRunnable(callReceiverService, callReceiver, (byte) 2));
                callReceiverService.flush();
                return;
            }
            case 4: {
                CallService2 callService2 = (CallService2) this.target;
                // Kind 4 posts ViewCallbackTask variant 0 with no flag and no flush;
                // onRecordChanged posts variant 1 of the same task.
                callService2.post(new ViewCallbackTask(callService2, callReceiver, (byte) 0));
                return;
            }
            case 11: {
                CallStateService callStateService = (CallStateService) this.target;
                // Kind 11 acts only when findRequest returns a value for the id; it then sets bit
                // 67108864 (0x4000000) before posting and flushing. Otherwise it returns without
                // touching flags or flushing.
                if (callStateService.findRequest(requestArgs) != null) {
                    callStateService.flags |= 67108864;
                    callStateService.post(new CallStateRunnable(callStateService, callReceiver, (byte) 1));
                    callStateService.flush();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onImageLoaded(long args, Contact contact) {

        // Cases 4, 5 and 6 share one pattern. They act only on contacts whose space is the
        // target's space, and the view gets the decoded bitmap even when it is null. loadImage
        // starts only when nothing was decoded but the contact has an avatar. Example: a null
        // bitmap with an avatar gives updateView with null, then loadImage; a decoded bitmap gives
        // updateView alone.
        switch (kind) {
            case 1: {
                // Kind 1 does nothing unless contact.id equals the owner's contact field; without
                // a match nothing is posted and no flush happens.
                Owner flashClient = (Owner) this.target;
                // contact.id must not be null. The thumbnail update is posted even when there is no
                // avatar, in which case its bitmap is null. A second update with the larger image
                // follows only if that image loads. Both are flushed once at the end.
                if(contact.id.equals(flashClient.contact)) {
                    ImageServiceImpl imageService = flashClient.owner.services.imageService;
                    ImageSource imageSource = contact.getAvatar();
                    Bitmap thumbnailPg = null;
                    if(imageSource != null) {
                        thumbnailPg = imageService.getImage(imageSource, 1);
                    }
                    flashClient.post(new AvatarUpdateRunnable(flashClient, contact, thumbnailPg, (byte) 0));
                    if(imageSource != null) {
                        // The larger image is asked for with size argument 2 from the same image
                        // service that gave the thumbnail with size 1.
                        Bitmap regularPg = flashClient.owner.services.imageService.getImage(imageSource, 2);
                        if(regularPg != null) {
                            flashClient.post(new AvatarUpdateRunnable(flashClient, contact, regularPg, (byte) 1));
                        }
                    }
                    flashClient.flush();
                    break;
                }
                break;
            }
            case 4: {
                CallService2 callService2 = (CallService2) this.target;
                // Spaces are compared by reference (==), so an equal but distinct Space object
                // counts as another space and the contact is skipped.
                if(contact.space == callService2.space) {
                    Bitmap imageBitmap = callService2.decodeBitmap(contact);
                    callService2.updateView(callService2.observer, contact, imageBitmap);
                    if(imageBitmap != null || contact.getAvatar() == null) {
                        break;
                    }
                    callService2.loadImage(contact, null);
                    break;
                }
                break;
            }
            case 5: {
                ConnectionOwner connectionOwner = (ConnectionOwner) this.target;
                if(contact.space == connectionOwner.space) {
                    Bitmap imageBitmap = connectionOwner.decodeBitmap(contact);
                    connectionOwner.updateView(connectionOwner.observer, contact, imageBitmap);
                    if(imageBitmap != null || contact.getAvatar() == null) {
                        break;
                    }
                    connectionOwner.loadImage(contact, null);
                    break;
                }
                break;
            }
            case 6: {
                ContactListPresenter contactListPresenter = (ContactListPresenter) this.target;
                if(contact.space == contactListPresenter.space) {
                    Bitmap imageBitmap = contactListPresenter.decodeBitmap(contact);
                    contactListPresenter.updateView((ContactListListener) contactListPresenter.view, contact, imageBitmap);
                    if(imageBitmap != null || contact.getAvatar() == null) {
                        break;
                    }
                    contactListPresenter.loadImage(contact, null);
                    break;
                }
                break;
            }
            case 7: {
                ConversationActivityService conversationService2 = (ConversationActivityService) this.target;
                // The stored value is cast to Profile to read its id; it is replaced by the loaded
                // contact only when the ids match, and a null stored value means the event is
                // ignored.
                ContactChange stored = conversationService2.group;
                if(stored != null && ((Profile) stored).id.equals(contact.id)) {
                    conversationService2.group = contact;
                    // The avatar field takes getFile() even when it is null; in that case the view
                    // is not updated at all. Unlike cases 4 to 6, loadImage is started before
                    // updateView here.
                    if((conversationService2.avatar = contact.getFile()) != null) {
                        Bitmap imageBitmap = conversationService2.decodeBitmap(contact);
                        if(imageBitmap == null && contact.getAvatar() != null) {
                            conversationService2.loadImage(contact, null);
                        }
                        conversationService2.updateView(conversationService2.observer, contact, imageBitmap);
                    }
                }
                break;
            }
            case 10: {
                GroupService groupService = (GroupService) this.target;
                // Kind 10 handles only a request it tracks: it sets bit 8 and updates the view
                // with a null bitmap, without decoding anything.
                if(groupService.findRequest(args) != null) {
                    groupService.flags |= 8;
                    groupService.updateView((GroupView) groupService.view, contact, null);
                    groupService.flush();
                }
                break;
            }
            case 11: {
                CallStateService callStateService = (CallStateService) this.target;
                if(callStateService.findRequest(args) != null) {
                    // Kind 11 follows the same steps as kind 10 but sets bit 512 and updates its
                    // observer.
                    callStateService.flags |= 512;
                    callStateService.updateView(callStateService.observer, contact, null);
                    callStateService.flush();
                }
                break;
            }
            case 12: {
                ContactService contactService = (ContactService) this.target;
                UUID uUID = contactService.id;
                // flush runs whenever the ids match, even when the request is not found. The
                // request-bound work checks the ids with INVALID_ID as the reason, clears the
                // service, decodes and updates the view, then starts loadImage if nothing was
                // decoded but an avatar exists.
                if(uUID.equals(contact.id)) {
                    if(contactService.findRequest(args) != null) {
                        contactService.owner.assertEqual(ErrorReason.INVALID_ID, contact.id, uUID);
                        contactService.clear();
                        Bitmap imageBitmap = contactService.decodeBitmap(contact);
                        contactService.updateView(contactService.view, contact, imageBitmap);
                        if(imageBitmap == null && contact.getAvatar() != null) {
                            contactService.loadImage(contact, null);
                        }
                    }
                    contactService.flush();
                    break;
                }
                break;
            }
            case 20: {
                RoomMembersState roomMembersState = (RoomMembersState) this.target;
                UUID uUID = roomMembersState.id;
                if(uUID.equals(contact.id)) {
                    // Same steps as kind 12 but without clear(); flush again runs for any matching
                    // id, tracked request or not.
                    if(roomMembersState.findRequest(args) != null) {
                        roomMembersState.owner.assertEqual(ErrorReason.INVALID_ID, contact.id, uUID);
                        Bitmap imageBitmap = roomMembersState.decodeBitmap(contact);
                        roomMembersState.updateView(roomMembersState.view, contact, imageBitmap);
                        if(imageBitmap == null && contact.getAvatar() != null) {
                            roomMembersState.loadImage(contact, null);
                        }
                    }
                    roomMembersState.flush();
                    break;
                }
                break;
            }
            case 23: {
                MemberService memberService = (MemberService) this.target;
                if(contact.space == memberService.space) {
                    memberService.updateView(memberService.observer, contact, null);
                    break;
                }
                break;
            }
            case 24: {
                MigrationScannerService migrationScannerService = (MigrationScannerService) this.target;
                // contactId must be non-null. The pending request for args is cancelled before
                // updateModel takes the contact, and no flush follows.
                if(migrationScannerService.contactId.equals(contact.id)) {
                    migrationScannerService.cancel(args);
                    migrationScannerService.updateModel(contact);
                    break;
                }
                break;
            }
            case 25: {
                ShowRoomService showRoomService = (ShowRoomService) this.target;
                if(showRoomService.roomId.equals(contact.id)) {
                    showRoomService.room = contact;
                    ImageSource imageSource = showRoomService.imageDescriptor;
                    // The thumbnail is decoded again only when no descriptor is stored or the
                    // avatar changed; otherwise the stored thumbnail is reused. -61 is ~60, so
                    // bits 4, 8, 16 and 32 of stateFlags are cleared; for example 127 becomes 67.
                    // updateView and flush run in both cases.
                    if(imageSource == null || !imageSource.equals(contact.getAvatar())) {
                        showRoomService.imageDescriptor = contact.getAvatar();
                        showRoomService.thumbnail = showRoomService.decodeBitmap(contact);
                        showRoomService.stateFlags &= -61;
                    }
                    showRoomService.updateView(showRoomService.view, contact, showRoomService.thumbnail);
                    showRoomService.flush();
                    break;
                }
                break;
            }
            default: {
                super.onImageLoaded(args, contact);
                break;
            }
        }
    }

    @Override
    public void onMessage(long args, ContactInfo group) {

        // No default case: kinds other than 5, 10, 11 and 15 ignore the message.
        switch (kind) {
            case 5: {
                ConnectionOwner connectionOwner = (ConnectionOwner) this.target;
                if(group.space == connectionOwner.space) {
                    // Kind 5 posts DispatchRunnable variant 0 for a group in its own space;
                    // onDeliveryFailed posts variant 1 for a group in another space.
                    connectionOwner.post(new DispatchRunnable(connectionOwner, group, (byte) 0));
                }
                break;
            }
            case 10: {
                GroupService groupService = (GroupService) this.target;
                // The group shown was changed: it is read again.
                if(group.getId().equals(groupService.groupId)) {
                    groupService.fetchGroup(groupService.groupId, true);
                }
                break;
            }
            case 11: {
                CallStateService callStateService = (CallStateService) this.target;
                // Kind 11 sets bit 2048 and posts DispatchRunnable2, which takes no variant byte.
                if(callStateService.findRequest(args) != null) {
                    callStateService.flags |= 2048;
                    callStateService.post(new DispatchRunnable2(callStateService, group));
                    callStateService.flush();
                }
                break;
            }
            case 15: {
                GroupCallService groupCallService = (GroupCallService) this.target;
                // The request type from findRequest picks the variant. Example: type 8192 sets bit
                // 16384 and posts variant 1; any other type, say 4, sets bit 4194304 and posts
                // variant 0. Both paths store the group in info first.
                Integer integer = groupCallService.findRequest(args);
                if(integer != null) {
                    int requestType = integer.intValue();
                    int flags = groupCallService.flags;
                    if(requestType == 8192) {
                        groupCallService.flags = flags | 16384;
                        groupCallService.info = group;
                        groupCallService.post(new DispatchRunnable3(groupCallService, group, (byte) 1));
                        groupCallService.flush();
                    } else {
                        groupCallService.flags = flags | 4194304;
                        groupCallService.info = group;
                        groupCallService.post(new DispatchRunnable3(groupCallService, group, (byte) 0));
                        groupCallService.flush();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onToggle(final boolean state) {
        // The service goes online or offline; kinds 18, 19 and 28 also hand the toggle on.
        super.onToggle(state);
        switch (kind) {
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                settingsState.post(new DispatchRunnable5(settingsState, state, (byte) 3));
                return;
            }
            case 19: {
                PresenterHandle presenterHandle = (PresenterHandle) this.target;
                // PresenterHandle receives DispatchRunnable8 with the state alone and no variant
                // byte.
                presenterHandle.post(new DispatchRunnable8(presenterHandle, state));
                return;
            }
            case 28: {
                SpaceService spaceService = (SpaceService) this.target;
                // Kind 28 posts the same task class as kind 18 but with variant 5 instead of 3.
                spaceService.post(new DispatchRunnable5(spaceService, state, (byte) 5));
                return;
            }
        }
    }

    @Override
    public void onDelivery(long args, Contact contact) {

        switch (kind) {
            case 11: {
                CallStateService callStateService = (CallStateService) this.target;
                // The bit 128 update depends on the request id, but the session check below does
                // not, and flush runs in every case.
                if(callStateService.findRequest(args) != null) {
                    callStateService.flags |= 128;
                }
                UUID uUID = callStateService.sessionId;
                if(uUID != null && uUID.equals(contact.id)) {
                    ImageSource imageSource = contact.getAvatar();
                    // When the avatar differs from the stored one, it is stored and ~0xc000 clears
                    // bits 16384 and 32768; for example flags 0xC080 become 0x0080. The task is
                    // posted whether or not the avatar changed.
                    if(callStateService.avatar == null || !callStateService.avatar.equals(imageSource)) {
                        callStateService.avatar = imageSource;
                        callStateService.flags &= ~0xc000;
                    }
                    callStateService.post(new DispatchRunnable4(callStateService, contact, (byte) 1));
                }
                callStateService.flush();
                break;
            }
            case 13: {
                ConversationService conversationService = (ConversationService) this.target;
                // onReceipt posts the same task with variant 1 for kind 13; both flush at once.
                conversationService.post(new DispatchRunnable5(conversationService, contact, (byte) 0));
                conversationService.flush();
                break;
            }
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                // A contact changed: the main screen's menu follows.
                settingsState.post(new SettingsTask(settingsState, (byte) 0));
                break;
            }
            case 26: {
                ShowSpaceController showSpaceController = (ShowSpaceController) this.target;
                // Kind 26 posts variant 21 without a request check or flush, exactly as onReceipt
                // does.
                showSpaceController.post(new DispatchRunnable7(showSpaceController, contact, (byte) 21));
                break;
            }
            case 28: {
                SpaceService spaceService = (SpaceService) this.target;
                // Kind 28 matches onReceipt: a tracked request posts DispatchRunnable8 variant 20
                // and flushes.
                if(spaceService.findRequest(args) != null) {
                    spaceService.post(new DispatchRunnable8(spaceService, contact, (byte) 20));
                    spaceService.flush();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onSpaceUpdated(long requestArgs, Space space) {
        switch (kind) {
            case 13: {
                ConversationService conversationService = (ConversationService) this.target;
                // Kind 13 sets bit 8192 and posts variant 2 only for a request it tracks.
                if (conversationService.findRequest(requestArgs) != null) {
                    conversationService.flags |= 8192;
                    conversationService.post(new DispatchRunnable6(conversationService, space, (byte) 2));
                    conversationService.flush();
                }
                return;
            }
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                // onSpaceCreated posts the same task for kind 18 with variant 2.
                settingsState.post(new SettingsSpaceTask(settingsState, space, (byte) 1));
                return;
            }
            case 21: {
                SecretSpaceSettingsService secretSpaceService = (SecretSpaceSettingsService) this.target;
                // Kind 21 hands a tracked update to the service itself, with no flag and no flush
                // here.
                if (secretSpaceService.findRequest(requestArgs) != null) {
                    secretSpaceService.onSpaceUpdate(space);
                }
                return;
            }
            case 26: {
                ShowSpaceController showSpaceController = (ShowSpaceController) this.target;
                // Every element is cast to Space, so the list must hold only spaces. The first
                // element with the same id is removed and the updated space is added at the end;
                // the loop breaks at once, so the shifted indexes are never read. With no match
                // the list is left as it is; new spaces are added by onSpaceCreated.
                ArrayList arrayList = showSpaceController.items;
                int size = arrayList.size();
                for (int i = 0; i < size; i = i + 1) {
                    Object obj = arrayList.get(i);
                    Profile profile = (Space) obj;
                    if (profile.id.equals(space.id)) {
                        arrayList.remove(profile);
                        arrayList.add(space);
                        break;
                    }
                }
                // Only the space the controller shows gets bit 32, the new object and an image
                // reload, which runs before the task is posted and flushed.
                if (space.id.equals(showSpaceController.spaceId)) {
                    showSpaceController.flags |= 32;
                    showSpaceController.space = space;
                    showSpaceController.loadSpaceImage();
                    showSpaceController.post(new DispatchRunnable7(showSpaceController, space, (byte) 19));
                    showSpaceController.flush();
                }
                return;
            }
            case 27: {
                ConversationPresenterHolder appearanceService = (ConversationPresenterHolder) this.target;
                if (appearanceService.findRequest(requestArgs) != null) {
                    appearanceService.flags |= 8;
                    // The settings object from the space replaces the stored one before either
                    // background key is read.
                    ServerConnection settings = appearanceService.settings = space.getSettings();
                    // A background image id removed from the settings is deleted before the activity closes.
                    if (appearanceService.restoreLight) {
                        // The key is removed from content even when it held no id. When an id was
                        // present, the method returns right after requesting its deletion, so the
                        // dark key, finishing the activity and flush are not reached in this call.
                        UUID uuid = settings.getUuid("ConversationBackgroundImage");
                        appearanceService.settings.content.remove("ConversationBackgroundImage");
                        if (uuid != null) {
                            appearanceService.imagePending = true;
                            appearanceService.twinmeContext.evroren.imageService.deleteImage(uuid);
                            return;
                        }
                    }
                    // The dark background is handled like the light one and is reached only when
                    // the light branch did not return.
                    if (appearanceService.restoreDark) {
                        UUID uuid = appearanceService.settings.getUuid("DarkConversationBackgroundImage");
                        appearanceService.settings.content.remove("DarkConversationBackgroundImage");
                        if (uuid != null) {
                            appearanceService.imagePending = true;
                            appearanceService.twinmeContext.evroren.imageService.deleteImage(uuid);
                            return;
                        }
                    }
                    // The activity is finished, if still set, and flush runs only when neither
                    // branch started an image deletion.
                    Activity activity = appearanceService.activity;
                    if (activity != null) {
                        activity.finish();
                    }
                    appearanceService.flush();
                }
                return;
            }
            case 28: {
                SpaceService spaceService = (SpaceService) this.target;
                // Kind 28 sets bit 524288 without a request check. owner is cast to UUID for the
                // comparison, and flush runs whether or not the ids match.
                spaceService.flags |= 524288;
                if (space.id.equals((UUID) spaceService.owner)) {
                    spaceService.post(new SpaceServiceTask(spaceService, space, (byte) 0));
                }
                spaceService.flush();
                return;
            }
        }
    }

    @Override
    public void onInvite(long requestArgs, DatabaseObject databaseObject) {
        switch (kind) {
            case 19: {
                PresenterHandle presenterHandle = (PresenterHandle) this.target;
                // Only a tracked request posts NotificationListUpdateTask variant 1; there is no
                // flush.
                if (presenterHandle.findRequest(requestArgs) != null) {
                    presenterHandle.post(new NotificationListUpdateTask(presenterHandle, databaseObject, (byte) 1));
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onInviteResult(DatabaseObject databaseObject) {
        switch (kind) {
            case 19: {
                PresenterHandle presenterHandle = (PresenterHandle) this.target;
                TwinmeContext context = presenterHandle.owner;
                Object peer = databaseObject.subject;
                // Nothing happens unless the subject is a ContactChange whose space is the
                // context's current space, compared by reference. A subject that is also
                // ContactInfo and has a descriptor id is accepted with SwitchCallback variant 20,
                // and the method returns without a list update. Any other subject that passed the
                // space check posts variant 0.
                if (peer instanceof ContactChange) {
                    Space space = ((ContactChange) peer).getSpace();
                    if (context.currentSpace == space) {
                        Object peer2 = databaseObject.subject;
                        if (peer2 instanceof ContactInfo) {
                            DescriptorId descriptorId = databaseObject.descriptorId;
                            if (descriptorId != null) {
                                presenterHandle.owner.acceptInvitation((ContactInfo) peer2, descriptorId.value, new SwitchCallback(presenterHandle, databaseObject, (byte) 20));
                                return;
                            }
                        }
                        presenterHandle.post(new NotificationListUpdateTask(presenterHandle, databaseObject, (byte) 0));
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onRecordAdded(CallReceiver callReceiver) {
        switch (kind) {
            case 3: {
                CallReceiverService callReceiverService = (CallReceiverService) this.target;
                // Bit 8192 is set before the post. -786433 is ~0xC0000, so bits 262144 and 524288
                // of flags are cleared while requestedFlags gains 262144. Example: flags 0x40000
                // become 0x42000 after the first OR and 0x2000 after the mask.
                callReceiverService.flags |= 8192;
                callReceiverService.post(new CallReceiverRunnable(callReceiverService, callReceiver, (byte) 1));
                // The receiver's twincode id is stored only after the task is posted, and before
                // flush.
                callReceiverService.callId = callReceiver.getTwincodeId();
                callReceiverService.requestedFlags |= 262144;
                callReceiverService.flags &= -786433;
                callReceiverService.flush();
                return;
            }
        }
    }

    @Override
    public void onRecordChanged(final CallReceiver callReceiver) {
        switch (kind) {
            case 3: {
                CallReceiverService callReceiverService = (CallReceiverService) this.target;
                // Kind 3 sets bit 2 and posts variant 0 with no flush, unlike the added and
                // recorded cases.
                callReceiverService.flags |= 2;
                callReceiverService.post(new CallReceiverRunnable(callReceiverService, callReceiver, (byte) 0));
                return;
            }
            case 4: {
                CallService2 callService2 = (CallService2) this.target;
                // The receiver is stored by id and its key added before the view task is posted,
                // so members and keys already hold it when the task is queued.
                callService2.members.put(callReceiver.id, callReceiver);
                callService2.keys.add(callReceiver.getKey());
                callService2.post(new ViewCallbackTask(callService2, callReceiver, (byte) 1));
                return;
            }
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                // Kind 18 posts only for a receiver that reports ready; any other receiver is
                // ignored.
                if (callReceiver.isReady()) {
                    settingsState.post(new DispatchRunnable6(settingsState, callReceiver, (byte) 1));
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onImageChanged(long args, Contact contact) {

        switch (kind) {
            case 0: {
                AccountService accountService = (AccountService) this.target;
                // Kind 0 sets bit 1048576 and posts ContactTask variant 15 only for a tracked
                // request.
                if(accountService.findRequest(args) != null) {
                    accountService.flags |= 1048576;
                    accountService.post(new ContactTask(accountService, contact, (byte) 15));
                    accountService.flush();
                }
                break;
            }
            case 4: {
                CallService2 callService2 = (CallService2) this.target;
                if(contact.space == callService2.space) {
                    // The contact is recorded in members and keys before decoding. Unlike
                    // onImageLoaded, which calls updateView at once, the update is posted as
                    // DeferredTask2 variant 5; kind 5 uses variant 7 and kind 6 variant 11.
                    callService2.members.put(contact.id, contact);
                    callService2.keys.add(contact.getKey());
                    Bitmap imageBitmap = callService2.decodeBitmap(contact);
                    callService2.post(new DeferredTask2(callService2, contact, imageBitmap, (byte) 5));
                    if(imageBitmap != null || contact.getAvatar() == null) {
                        break;
                    }
                    callService2.loadImage(contact, null);
                    break;
                }
                break;
            }
            case 5: {
                ConnectionOwner connectionOwner = (ConnectionOwner) this.target;
                if(contact.space == connectionOwner.space) {
                    connectionOwner.ids.add(contact.id);
                    Bitmap imageBitmap = connectionOwner.decodeBitmap(contact);
                    connectionOwner.post(new DeferredTask2(connectionOwner, contact, imageBitmap, (byte) 7));
                    if(imageBitmap != null || contact.getAvatar() == null) {
                        break;
                    }
                    connectionOwner.loadImage(contact, null);
                    break;
                }
                break;
            }
            case 6: {
                ContactListPresenter contactListPresenter = (ContactListPresenter) this.target;
                if(contact.space == contactListPresenter.space) {
                    Bitmap imageBitmap = contactListPresenter.decodeBitmap(contact);
                    contactListPresenter.post(new DeferredTask2(contactListPresenter, contact, imageBitmap, (byte) 11));
                    if(imageBitmap != null || contact.getAvatar() == null) {
                        break;
                    }
                    contactListPresenter.loadImage(contact, null);
                    break;
                }
                break;
            }
            case 17: {
                InvitationCodeService invitationCodeService = (InvitationCodeService) this.target;
                if(invitationCodeService.findRequest(args) != null) {
                    // Kind 17 keeps its bits in state rather than flags; bit 32768 is set before
                    // DispatchRunnable6 variant 18 is posted.
                    invitationCodeService.state |= 32768;
                    invitationCodeService.post(new DispatchRunnable6(invitationCodeService, contact, (byte) 18));
                    invitationCodeService.flush();
                }
                break;
            }
            case 22: {
                GroupService groupService = (GroupService) this.target;
                // Kind 22 posts variant 11 without a request check or flush.
                groupService.post(new DispatchRunnable7(groupService, contact, (byte) 11));
                break;
            }
        }
    }

    @Override
    public void onMemberAdded(long args, ContactInfo group, GroupDescriptor groupDescriptor) {

        switch (kind) {
            case 5: {
                ConnectionOwner connectionOwner = (ConnectionOwner) this.target;
                ArrayList arrayList = connectionOwner.members;
                // Only groups in the target's space are handled. The id goes to ids, and the
                // descriptor is added to members only if no equal element is there; the task with
                // variant 6 is posted even when the descriptor was already present.
                if(group.space == connectionOwner.space) {
                    connectionOwner.ids.add(group.id);
                    if(!arrayList.contains(groupDescriptor)) {
                        arrayList.add(groupDescriptor);
                    }
                    connectionOwner.post(new DeferredTask2(connectionOwner, group, groupDescriptor, (byte) 6));
                    break;
                }
                break;
            }
            case 15: {
                GroupCallService groupCallService = (GroupCallService) this.target;
                if(groupCallService.findRequest(args) != null) {
                    UUID uUID = group.id;
                    group.getInfo();
                    int i = Defaults.TYPE_NONE;
                    // Kind 15 stores the group, its id and the member descriptor, then calls
                    // updateState before flush. The stored contactId is the one onLeave compares
                    // against.
                    groupCallService.flags |= 128;
                    groupCallService.info = group;
                    groupCallService.contactId = group.id;
                    groupCallService.member = groupDescriptor;
                    groupCallService.updateState();
                    groupCallService.flush();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onPeerUpdated(long requestArgs, PeerInfo peerInfo) {
        switch (kind) {
            case 15: {
                GroupCallService groupCallService = (GroupCallService) this.target;
                if (groupCallService.findRequest(requestArgs) != null) {
                    // Kind 15 sets bit 1048576 and posts DispatchRunnable8 variant 13 for a
                    // tracked request.
                    groupCallService.flags |= 1048576;
                    groupCallService.post(new DispatchRunnable8(groupCallService, peerInfo, (byte) 13));
                    groupCallService.flush();
                }
                return;
            }
            case 20: {
                RoomMembersState roomMembersState = (RoomMembersState) this.target;
                if (roomMembersState.findRequest(requestArgs) != null) {
                    // Kind 20 only sets bit 65536 and flushes; nothing is posted.
                    roomMembersState.flags |= 65536;
                    roomMembersState.flush();
                }
                return;
            }
        }
    }

    @Override
    public void onStatusChanged(PeerInfo invitation) {

        switch (kind) {
            case 17: {
                InvitationCodeService invitationCodeService = (InvitationCodeService) this.target;
                // Kind 17 sets bit 8 in state and stores the new code before InvitationCodeTask
                // variant 2 is posted, so the stored code is in place when the task is queued.
                invitationCodeService.state |= 8;
                invitationCodeService.invitationCode = invitation;
                invitationCodeService.post(new InvitationCodeTask(invitationCodeService, (byte) 2));
                invitationCodeService.flush();
                break;
            }
        }
    }

    @Override
    public void onReceipt(long args, Contact contact) {

        switch (kind) {
            case 8: {
                SpaceService spaceService = (SpaceService) this.target;
                // Kind 8 sets bit 32 and posts ServiceTask variant 21 only for a tracked request.
                if(spaceService.findRequest(args) != null) {
                    spaceService.flags |= 32;
                    spaceService.post(new ServiceTask(spaceService, contact, (byte) 21));
                    spaceService.flush();
                    break;
                }
                break;
            }
            case 11: {
                CallStateService callStateService = (CallStateService) this.target;
                if(callStateService.findRequest(args) != null) {
                    callStateService.flags |= 2097152;
                    callStateService.post(new DispatchRunnable4(callStateService, contact, (byte) 0));
                    callStateService.flush();
                    break;
                }
                break;
            }
            case 13: {
                ConversationService conversationService = (ConversationService) this.target;
                conversationService.post(new DispatchRunnable5(conversationService, contact, (byte) 1));
                conversationService.flush();
                break;
            }
            case 16: {
                // Kind 16 has no request check. It sets bit 2 and posts the contact's space, not
                // the contact itself, with variant 16.
                SubscriptionPresenter subscriptionPresenter = (SubscriptionPresenter) this.target;
                Space space = contact.space;
                subscriptionPresenter.flags |= 2;
                subscriptionPresenter.post(new DispatchRunnable6(subscriptionPresenter, space, (byte) 16));
                subscriptionPresenter.flush();
                break;
            }
            case 26: {
                ShowSpaceController showSpaceController = (ShowSpaceController) this.target;
                showSpaceController.post(new DispatchRunnable7(showSpaceController, contact, (byte) 21));
                break;
            }
            case 28: {
                SpaceService spaceService = (SpaceService) this.target;
                if(spaceService.findRequest(args) != null) {
                    spaceService.post(new DispatchRunnable8(spaceService, contact, (byte) 20));
                    spaceService.flush();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onSpaceCreated(long requestArgs, Space space) {
        switch (kind) {
            case 8: {
                SpaceService spaceService = (SpaceService) this.target;
                TwinmeContext context = spaceService.twinmeContext;
                Integer integer = spaceService.findRequest(requestArgs);
                // Only request types 4 and 256 act; any other type is ignored. Example: type 256
                // sets bit 512 in state and always makes the space current. Type 4 sets bit 8 in
                // flags and makes it current only when no space was held yet. Both then store the
                // space, update it under a new request id from newRequestId(64), post
                // DispatchRunnable8 variant 8 and flush.
                if (integer != null) {
                    int requestType = integer;
                    if (requestType != 4) {
                        if (requestType == 256) {
                            spaceService.state |= 512;
                            spaceService.space = space;
                            context.setCurrentSpace(requestArgs, space);
                            context.updateSpace(spaceService.newRequestId(64), space);
                            spaceService.post(new DispatchRunnable8(spaceService, space, (byte) 8));
                            spaceService.flush();
                        }
                    } else {
                        spaceService.flags |= 8;
                        if (spaceService.space == null) {
                            context.setCurrentSpace(requestArgs, space);
                        }
                        spaceService.space = space;
                        context.updateSpace(spaceService.newRequestId(64), space);
                        spaceService.post(new DispatchRunnable8(spaceService, space, (byte) 8));
                        spaceService.flush();
                    }
                }
                return;
            }
            case 13: {
                ConversationService conversationService = (ConversationService) this.target;
                if (conversationService.findRequest(requestArgs) != null) {
                    // Kind 13 sets bit 524288 and stores the space and its id before updating it
                    // under a new request id from newRequestId(256). A hidden space is not made
                    // current.
                    conversationService.flags |= 524288;
                    conversationService.space = space;
                    conversationService.spaceId = space.id;
                    long requestId = conversationService.newRequestId(256);
                    TwinmeContext context = conversationService.twinmeContext;
                    context.updateSpace(requestId, space);
                    if (!space.isHidden()) {
                        context.setCurrentSpace(requestArgs, space);
                    }
                    // SimpleTask variant 29 is posted only when an observer is set, but flush runs
                    // either way.
                    if (conversationService.observer != null) {
                        conversationService.post(new SimpleTask(conversationService, (byte) 29));
                    }
                    conversationService.flush();
                }
                return;
            }
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                // The task is posted for every new space. Only while waitingForSpace is set is the
                // flag cleared and the id stored. Then 0xfcffffff clears bits 16777216 and
                // 33554432, so flags 0x03000010 become 0x00000010, before reloadSettings runs.
                settingsState.post(new SettingsSpaceTask(settingsState, space, (byte) 2));
                if (settingsState.waitingForSpace) {
                    settingsState.waitingForSpace = false;
                    settingsState.spaceId = space.id;
                    settingsState.flags &= 0xfcffffff;
                    settingsState.reloadSettings();
                }
                return;
            }
            case 26: {
                ((ShowSpaceController) this.target).items.add(space);
                return;
            }
            case 28: {
                SpaceService spaceService = (SpaceService) this.target;
                if (spaceService.findRequest(requestArgs) != null) {
                    // A tracked request posts SpaceServiceTask variant 1; onSpaceUpdated posts
                    // variant 0 for the space whose id equals owner.
                    spaceService.post(new SpaceServiceTask(spaceService, space, (byte) 1));
                    spaceService.flush();
                }
                return;
            }
        }
    }

    @Override
    public void onTick(long args) {

        switch (kind) {
            case 9: {
                DeleteAccountTask deleteAccountTask = (DeleteAccountTask) this.target;
                // Kind 9 sets bit 64 in progress and posts DeleteAccountStep variant 1 only for a
                // tracked request.
                if(deleteAccountTask.findRequest(args) != null) {
                    deleteAccountTask.progress |= 64;
                    deleteAccountTask.post(new DeleteAccountStep(deleteAccountTask, (byte) 1));
                    // The next waiting operation starts after the posted step and before flush().
                    deleteAccountTask.owner.executeNextOperation();
                    deleteAccountTask.flush();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onRemove(long args, UUID id) {

        switch (kind) {
            case 3: {
                // Kind 3 has no request check: it sets bit 128, posts DispatchTask2 variant 18 and
                // flushes.
                CallReceiverService callReceiverService = (CallReceiverService) this.target;
                callReceiverService.flags |= 128;
                callReceiverService.post(new DispatchTask2(callReceiverService, id, (byte) 18));
                callReceiverService.flush();
                break;
            }
            case 4: {
                CallService2 callService2 = (CallService2) this.target;
                // The key is removed for every id, but flush runs only for a tracked request.
                callService2.removeKey(id);
                if(callService2.findRequest(args) != null) {
                    callService2.flush();
                    break;
                }
                break;
            }
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                // onMemberLeft posts the same task for kind 18 with variant 0.
                settingsState.post(new SettingsIdTask(settingsState, id, (byte) 1));
                break;
            }
        }
    }

    @Override
    public void onDeleted(final long requestArgs, final UUID uUID) {

        switch (kind) {
            case 4: {
                CallService2 callService2 = (CallService2) this.target;
                // The entry is always removed from members. Its key and view are removed only when
                // the removed value is a Contact; any other value, or no entry at all, leaves keys
                // and the view as they are.
                ContactChange info = (ContactChange) callService2.members.remove(uUID);
                if(info instanceof Contact) {
                    callService2.keys.remove(((Profile) info).getKey());
                    callService2.removeView(callService2.observer, uUID);
                    break;
                }
                break;
            }
            case 5: {
                ConnectionOwner connectionOwner = (ConnectionOwner) this.target;
                // Kind 5 drops the id and its view with no request check and no flush.
                connectionOwner.ids.remove(uUID);
                connectionOwner.removeView(connectionOwner.observer, uUID);
                break;
            }
            case 6: {
                ContactListPresenter contactListPresenter = (ContactListPresenter) this.target;
                contactListPresenter.removeView((ContactListListener) contactListPresenter.view, uUID);
                break;
            }
            case 7: {
                // A deleted contact closes its conversation; a deleted group closes as on its leave.
                ConversationActivityService conversationService2 = (ConversationActivityService) this.target;
                conversationService2.runOnUiThread(new TaskRunnable2(conversationService2, uUID, (byte) 14));
                onLeave(requestArgs, uUID);
                break;
            }
            case 10: {
                GroupService groupService = (GroupService) this.target;
                groupService.removeView(groupService.view, uUID);
                break;
            }
            case 12: {
                ContactService contactService = (ContactService) this.target;
                // Only the service's own contact id is handled: the request is cancelled, the view
                // removed, then flush.
                if(contactService.id.equals(uUID)) {
                    contactService.cancel(requestArgs);
                    contactService.removeView(contactService.view, uUID);
                    contactService.flush();
                    break;
                }
                break;
            }
            case 20: {
                RoomMembersState roomMembersState = (RoomMembersState) this.target;
                // Kind 20 removes the view for its own id with no cancel and no flush, unlike kind
                // 12.
                if(roomMembersState.id.equals(uUID)) {
                    roomMembersState.removeView(roomMembersState.view, uUID);
                    break;
                }
                break;
            }
            case 23: {
                MemberService memberService = (MemberService) this.target;
                memberService.removeView(memberService.observer, uUID);
                break;
            }
            case 24: {
                MigrationScannerService migrationScannerService = (MigrationScannerService) this.target;
                if(migrationScannerService.contactId.equals(uUID)) {
                    migrationScannerService.cancel(requestArgs);
                    migrationScannerService._serviceInitialized |= 128;
                    // -65 is ~64, so only bit 64 of _pendingRequestIds is cleared. This happens after the
                    // request is cancelled and flag 128 is set.
                    migrationScannerService._pendingRequestIds &= -65;
                    migrationScannerService.removeView((MigrationView) migrationScannerService.view, uUID);
                    migrationScannerService.flush();
                    break;
                }
                break;
            }
            case 25: {
                ShowRoomService showRoomService = (ShowRoomService) this.target;
                // Kind 25 cancels the request and sets bit 8192 before the view is removed and
                // flush runs.
                if(showRoomService.roomId.equals(uUID)) {
                    showRoomService.cancel(requestArgs);
                    showRoomService.stateFlags |= 8192;
                    showRoomService.removeView(showRoomService.view, uUID);
                    showRoomService.flush();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onLeave(long args, UUID uUID) {

        switch (kind) {
            case 5: {
                ConnectionOwner connectionOwner = (ConnectionOwner) this.target;
                // Kind 5 drops the id and posts ConnectionRemovalTask variant 0 for every id, with
                // no space or request check.
                connectionOwner.ids.remove(uUID);
                connectionOwner.post(new ConnectionRemovalTask(connectionOwner, uUID, (byte) 0));
                break;
            }
            case 7: {
                ConversationActivityService conversationService2 = (ConversationActivityService) this.target;
                // The contact field is cast to Profile, and a null contact means the event is
                // ignored. onDeleted for kind 7 also lands here.
                Profile profile = (Profile) conversationService2.contact;
                if(profile != null && uUID.equals(profile.id)) {
                    conversationService2.post(new ServiceTask(conversationService2, uUID, (byte) 14));
                    break;
                }
                break;
            }
            case 15: {
                GroupCallService groupCallService = (GroupCallService) this.target;
                // contactId is the id stored by onMemberAdded for kind 15; only that contact sets
                // bit 65536 and posts GroupCallTask variant 0.
                if(uUID.equals(groupCallService.contactId)) {
                    groupCallService.flags |= 65536;
                    groupCallService.post(new GroupCallTask(groupCallService, uUID, (byte) 0));
                    groupCallService.flush();
                    break;
                }
                break;
            }
            default: {
                // Kinds other than 5, 7 and 15 are handled by the base handler.
                super.onLeave(args, uUID);
                break;
            }
        }
    }

    @Override
    public void onJoin(long requestArgs, UUID id) {
        switch (kind) {
            case 17: {
                InvitationCodeService invitationCodeService = (InvitationCodeService) this.target;
                // Bit 2048 is set in state for every join. While pending invitations remain, the
                // next code is deleted instead of posting DispatchRunnable6 variant 20; a null
                // list counts as empty. flush runs on both paths.
                invitationCodeService.state |= 2048;
                ArrayList pendingInvitations = invitationCodeService.pendingInvitations;
                if (pendingInvitations == null || pendingInvitations.isEmpty()) {
                    invitationCodeService.post(new DispatchRunnable6(invitationCodeService, id, (byte) 20));
                } else {
                    invitationCodeService.deleteNextInvitationCode();
                }
                invitationCodeService.flush();
                return;
            }
        }
    }

    @Override
    public void onRemoved(final long requestArgs, final UUID id) {
        switch (kind) {
            case 0: {
                AccountService accountService = (AccountService) this.target;
                // Kind 0 sets bit 16777216 and posts AccountTask variant 4 only for a tracked
                // request.
                if (accountService.findRequest(requestArgs) != null) {
                    accountService.flags |= 16777216;
                    accountService.post(new AccountTask(accountService, id, (byte) 4));
                    accountService.flush();
                    return;
                }
                return;
            }
            case 19: {
                PresenterHandle presenterHandle = (PresenterHandle) this.target;
                // Kind 19 posts TaskRunnable4 variant 15 for a tracked request with no flush.
                if (presenterHandle.findRequest(requestArgs) != null) {
                    presenterHandle.post(new TaskRunnable4(presenterHandle, id, (byte) 15));
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onMemberLeft(long args, UUID id) {

        switch (kind) {
            case 13: {
                ConversationService conversationService = (ConversationService) this.target;
                if(conversationService.findRequest(args) != null) {
                    // Kind 13 sets bit 128 and posts variant 3 only for a tracked request.
                    conversationService.flags |= 128;
                    conversationService.post(new DispatchRunnable6(conversationService, id, (byte) 3));
                    conversationService.flush();
                    break;
                }
                break;
            }
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                settingsState.post(new SettingsIdTask(settingsState, id, (byte) 0));
                break;
            }
            case 26: {
                ShowSpaceController showSpaceController = (ShowSpaceController) this.target;
                // Only the first Space with the matching id is removed, and the loop breaks at
                // once. DispatchRunnable7 variant 20 is posted whether or not any element matched.
                ArrayList arrayList = showSpaceController.items;
                int size = arrayList.size();
                for(int i = 0; i < size; i = i + 1) {
                    Object obj = arrayList.get(i);
                    Profile profile = (Space) obj;
                    if(profile.id.equals(id)) {
                        arrayList.remove(profile);
                        break;
                    }
                }
                showSpaceController.post(new DispatchRunnable7(showSpaceController, id, (byte) 20));
                break;
            }
            case 28: {
                SpaceService spaceService = (SpaceService) this.target;
                if(spaceService.findRequest(args) != null) {
                    // Kind 28 sets bit 128 and posts DispatchRunnable7 variant 24 for a tracked
                    // request.
                    spaceService.flags |= 128;
                    spaceService.post(new DispatchRunnable7(spaceService, id, (byte) 24));
                    spaceService.flush();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onError(long requestArgs, ErrorCode errorCode, String message) {
        switch (kind) {
            case 10: {
                GroupService groupService = (GroupService) this.target;
                Integer integer = groupService.findRequest(requestArgs);
                if (integer != null) {
                    // handleError gets the request type from findRequest. Kinds 10 and 17 do not
                    // flush here, unlike kind 14.
                    groupService.handleError(integer, errorCode, message);
                }
                return;
            }
            case 17: {
                InvitationCodeService invitationCodeService = (InvitationCodeService) this.target;
                Integer integer = invitationCodeService.findRequest(requestArgs);
                if (integer != null) {
                    invitationCodeService.handleError(integer, errorCode, message);
                }
                return;
            }
            case 14: {
                // The invitation's steps go on past a step that the error settles, as its
                // conversation listener's errors do (ServiceEventListener kind 3).
                AcceptGroupInvitationService acceptGroupInvitationService = (AcceptGroupInvitationService) this.target;
                Integer integer = acceptGroupInvitationService.findRequest(requestArgs);
                if (integer != null) {
                    acceptGroupInvitationService.handleError(integer, errorCode, message);
                    acceptGroupInvitationService.flush();
                }
                return;
            }
            default: {
                // Kinds other than 10, 14 and 17 are handled by the base handler.
                super.onError(requestArgs, errorCode, message);
                return;
            }
        }
    }

    @Override
    public void onFailure(final ErrorCode args) {

        // Mirrors onStatus: kind 18 posts ErrorRunnable variant 0 and kind 29 the same TaskRunner2
        // variant 1.
        switch (kind) {
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                settingsState.post(new ErrorRunnable(this, args, (byte) 0));
                break;
            }
            case 29: {
                Owner owner = (Owner) this.target;
                owner.post(new TaskRunner2(owner, args, (byte) 1));
                break;
            }
        }
    }

    @Override
    public void onGetInvitationCode(long requestId, Connection2 twincodeOutbound, BinaryOrText status) {
        switch (kind) {
            case 17: {
                InvitationCodeService invitationCodeService = (InvitationCodeService) this.target;
                ContactRef descriptor = (ContactRef) twincodeOutbound;
                // flags holds state after bit 128 is set. With no avatar, DispatchRunnable6 is
                // posted with the descriptor and status. With an avatar, the avatar is stored and
                // state becomes flags without bits 65536 and 131072; for example 0x30000 becomes
                // 0x30080 after the OR and 0x80 after the mask. flush follows either way.
                int flags = invitationCodeService.state |= 128;
                invitationCodeService.descriptor = descriptor;
                ImageRowId avatar = descriptor.avatar;
                if (avatar == null) {
                    invitationCodeService.post(new DispatchRunnable6(invitationCodeService, descriptor, status));
                } else {
                    invitationCodeService.certificate = avatar;
                    invitationCodeService.state = ~0x30000 & flags;
                }
                invitationCodeService.flush();
                return;
            }
        }
    }

    @Override
    public void onImageRemoved(long requestArgs, Contact contact) {
        switch (kind) {
            case 4: {
                CallService2 callService2 = (CallService2) this.target;
                final Space space = contact.space;
                final UUID contactId = contact.id;
                // A contact is dropped only when its space is no longer the target's space,
                // compared by reference; in kind 4 it leaves members, keys and the view together.
                if (space != callService2.space) {
                    callService2.members.remove(contactId);
                    callService2.keys.remove(contact.getKey());
                    callService2.removeView(callService2.observer, contactId);
                }
                return;
            }
            case 5: {
                ConnectionOwner connectionOwner = (ConnectionOwner) this.target;
                Space space = contact.space;
                UUID contactId = contact.id;
                // Kind 5 drops the id and view of a contact that left its space, with no flush.
                if (space != connectionOwner.space) {
                    connectionOwner.ids.remove(contactId);
                    connectionOwner.removeView(connectionOwner.observer, contactId);
                }
                return;
            }
            case 6: {
                ContactListPresenter contactListPresenter = (ContactListPresenter) this.target;
                if (contact.space != contactListPresenter.space) {
                    contactListPresenter.removeView((ContactListListener) contactListPresenter.view, contact.id);
                }
                return;
            }
            case 23: {
                MemberService memberService = (MemberService) this.target;
                if (contact.space != memberService.space) {
                    memberService.removeView(memberService.observer, contact.id);
                }
                return;
            }
            case 28: {
                SpaceService spaceService = (SpaceService) this.target;
                // Kind 28 sets bit 2048, updates the view with a null bitmap and resets the
                // service before flush, only for a tracked request.
                if (spaceService.findRequest(requestArgs) != null) {
                    spaceService.flags |= 2048;
                    spaceService.updateView(spaceService.view, contact, null);
                    spaceService.reset();
                    spaceService.flush();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onDeliveryFailed(long args, ContactInfo group) {

        switch (kind) {
            case 5: {
                ConnectionOwner connectionOwner = (ConnectionOwner) this.target;
                // Kind 5 acts when the group is in another space, the opposite of onMessage, and
                // posts DispatchRunnable variant 1.
                if(group.space != connectionOwner.space) {
                    connectionOwner.ids.remove(group.id);
                    connectionOwner.post(new DispatchRunnable(connectionOwner, group, (byte) 1));
                    break;
                }
                break;
            }
            case 14: {
                AcceptGroupInvitationService acceptGroupInvitationService = (AcceptGroupInvitationService) this.target;
                if(acceptGroupInvitationService.findRequest(args) != null) {
                    // Kind 14 sets bit 2097152 and posts AcceptInvitationTask only for a tracked
                    // request.
                    acceptGroupInvitationService.flags |= 2097152;
                    acceptGroupInvitationService.post(new AcceptInvitationTask(acceptGroupInvitationService, group));
                    acceptGroupInvitationService.flush();
                    break;
                }
                break;
            }
            case 28: {
                SpaceService spaceService = (SpaceService) this.target;
                if(spaceService.findRequest(args) != null) {
                    // Kind 28 sets the same bit 2097152 and posts SpaceContactInfoTask for a
                    // tracked request.
                    spaceService.flags |= 2097152;
                    spaceService.post(new SpaceContactInfoTask(spaceService, group));
                    spaceService.flush();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onConversationRemoved(long requestArgs, Space space) {
        // Most kinds hand the space to the target's removeSpace. Kinds 0 and 8 cancel the request
        // first, kind 18 sets bit 8388608 and flushes afterwards, and kind 26 reports the space
        // through onSpaceLoaded with SUCCESS. Kinds 2 and 6 both cast to ContactListPresenter.
        switch (kind) {
            case 0: {
                AccountService accountService = (AccountService) this.target;
                accountService.cancel(requestArgs);
                accountService.removeSpace(space);
                return;
            }
            case 2: {
                ((ContactListPresenter) this.target).removeSpace(space);
                return;
            }
            case 4: {
                ((CallService2) this.target).removeSpace(space);
                return;
            }
            case 5: {
                ((ConnectionOwner) this.target).removeSpace(space);
                return;
            }
            case 6: {
                ((ContactListPresenter) this.target).removeSpace(space);
                return;
            }
            case 8: {
                SpaceService spaceService = (SpaceService) this.target;
                spaceService.cancel(requestArgs);
                spaceService.removeSpace(space);
                return;
            }
            case 13: {
                ((ConversationService) this.target).removeSpace(space);
                return;
            }
            case 14: {
                ((AcceptGroupInvitationService) this.target).removeSpace(space);
                return;
            }
            case 15: {
                ((GroupCallService) this.target).removeSpace(space);
                return;
            }
            case 18: {
                SettingsState settingsState = (SettingsState) this.target;
                settingsState.flags |= 8388608;
                settingsState.removeSpace(space);
                settingsState.flush();
                return;
            }
            case 19: {
                ((PresenterHandle) this.target).removeSpace(space);
                return;
            }
            case 21: {
                ((SecretSpaceSettingsService) this.target).removeSpace(space);
                return;
            }
            case 23: {
                ((MemberService) this.target).removeSpace(space);
                return;
            }
            case 26: {
                ((ShowSpaceController) this.target).onSpaceLoaded(ErrorCode.SUCCESS, space);
                return;
            }
            case 28: {
                ((SpaceService) this.target).removeSpace(space);
                return;
            }
            default: {
                // Kinds without a case here, such as 1, 3 and 7, are handled by the base handler.
                super.onConversationRemoved(requestArgs, space);
                return;
            }
        }
    }
}
