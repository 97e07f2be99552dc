/*
 * Drives a conversation screen. It resolves the subject as a contact or a group, finds its
 * conversation, and loads descriptor pages of up to 100, each older than the last. It also links
 * replies, waits on lookups for group senders not yet known, and sends queued files one at a time.
 * Progress is held in the flags bitmask; loadDescriptors, run again through onOperation and
 * restartOperations, skips steps whose bits are set and returns at the first step still waiting.
 * Results reach the ConversationActivity as tasks posted with runOnUiThread. The conversation
 * observer is added once the engine is ready and removed in onDestroy.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

public final class ConversationActivityService extends BaseService {
    /**
     * Request kinds passed to newRequestId and matched in onError; GET_NEXT_PENDING and
     * GROUP_REMOVE_MEMBER are also used as bits in flags.
     */
    private static final int GET_GROUP = 16;
    private static final int GET_NEXT_PENDING = 33554432;
    private static final int GROUP_REMOVE_MEMBER = 512;
    private static final int SEND_FILE = 4194304;
    private static final int SEND_MESSAGE = 4096;
    public ConversationActivity activity;
    public UUID conversationId;
    public ConversationEvent conversation;
    public UUID currentTwincodeId;
    /**
     * Sender twincode ids from the last page that are not yet known; while this list is non-empty
     * for a group and bit 1024 is clear, loadDescriptors waits.
     */
    public ArrayList pendingIds;
    /**
     * Queued item being sent now, or null; it is guarded by this, together with queue.
     */
    public PendingItem currentItem;
    public GroupDescriptor currentDescriptor;
    public UUID subjectId;
    /** The subject of the conversation: a contact or a group. */
    public ContactChange contact;
    public UUID targetTwincodeId;
    /**
     * Passed as the mode to listDescriptors; it is 3 by default and replaced by setConversation.
     */
    public int loadMode;
    /**
     * When non-null, only the descriptors it accepts enter a page.
     */
    public ProtocolHelper filter;
    /**
     * Lowest descriptor timestamp examined so far; the next listing asks for rows before it, and
     * the starting value Long.MAX_VALUE puts no bound on the first.
     */
    public long lastTimestamp;
    /**
     * When true, page senders missing from pendingDescriptors are collected, and new descriptors
     * in a group go through a member lookup first.
     */
    public boolean loadingComplete;
    public ContactChange group;
    /**
     * Set when a page ends with fewer than 100 descriptors; resumeLoading then only notifies the
     * screen.
     */
    public boolean endReached;
    public boolean descriptorsLoaded;
    /**
     * Keyed by sender twincode id; a present key means that sender needs no member lookup.
     */
    public final HashMap pendingDescriptors;
    /**
     * Bits 1, 4 and 32 mark the contact, group and contact-peer lookups as asked. The steps wait
     * for 2, 8 and 64 before going past them, and only setConversation sets 2 here. Bit 16 marks
     * the conversation as resolved, and 128 and 256 mark a page as started and done. Bit 512 marks
     * a member listing as asked, and 1024 ends a group's wait on pendingIds. GET_NEXT_PENDING
     * marks a queued item in flight.
     */
    public int flags;
    /**
     * Files waiting to be sent; created on the first sendFile, set back to null once drained, and
     * guarded by this.
     */
    public ArrayList queue;
    /**
     * The page held back while its unknown senders are resolved.
     */
    public ArrayList lastBatch;
    public final PeerCallbackHandler observer;

    public ConversationActivityService(ConversationActivity activity, TwinmeContext twinmeContext, ConversationActivity observerActivity) {
        super("ConversationService", activity, twinmeContext, observerActivity);
        this.loadingComplete = false;
        this.lastTimestamp = 9223372036854775807L;
        this.endReached = false;
        this.descriptorsLoaded = true;
        this.pendingDescriptors = new HashMap();
        this.lastBatch = null;
        this.flags = 0;
        this.activity = observerActivity;
        // EventRouter kind 7 becomes the context observer; the PeerCallbackHandler is registered
        // with the conversation service only in onEvrorenReady.
        EventRouter eventRouter = new EventRouter(this, (byte) 7);
        this.contextObserver = eventRouter;
        this.observer = new PeerCallbackHandler(this, (byte) 0);
        this.loadMode = 3;
        // Registered on the engine's executor: once the engine is up the steps start at once, and
        // the screen must hold this service before it hears of them.
        this.twinmeContext.executor.execute(() -> this.twinmeContext.setObserver(eventRouter));
    }

    /**
     * Nothing happens when the image service has no entry for the id; otherwise DeferredTask2 kind
     * 14 runs with the entry through runTask.
     */
    public final void loadDescriptor(UUID uuid) {
        ImageServiceImpl lookupService = this.twinmeContext.evroren.imageService;
        Attributes entry = lookupService.find(uuid);
        if (entry == null) {
            return;
        }
        this.twinmeContext.runTask(new DeferredTask2(this, lookupService, entry, (byte) 14));
    }

    public final void setConversation(UUID uuid, int mode, ProtocolHelper protocolHelper) {
        this.subjectId = uuid;
        this.filter = protocolHelper;
        this.loadMode = mode;
        // The mask -125 clears bits 4 to 64, and |3 marks the contact lookup as done, so the
        // group, conversation and peer steps run again while bits 128 and up stay. Example: 511 &
        // ~124 = 387, and 387 | 3 = 387, which keeps 1, 2, 128 and 256; 0 becomes 3.
        this.flags = (this.flags & -125) | 3;
        restartOperations();
    }

    /**
     * Loads the next older page. The bits are cleared with ~384 and the steps rerun only when the
     * last page has both started (128) and finished (256). Once endReached is set, the screen gets
     * ConversationUiTask kind 6 instead, and while a page is under way the call does nothing.
     */
    public final void resumeLoading() {
        if (this.endReached) {
            runOnUiThread(new ConversationUiTask(this, (byte) 6));
        } else if ((this.flags & 128) != 0 && (this.flags & 256) != 0) {
            this.flags &= -385;
            restartOperations();
        }
    }

    public final void processDescriptor(CacheEntry cacheEntry, ValueConsumer valueConsumer) {
        // A descriptor that names a reply target not yet linked is first fetched on the executor
        // and passed on by DispatchCallback kind 12; any other goes straight to the consumer on
        // the UI thread.
        if (!(((Descriptor) cacheEntry).replyToId == null || ((Descriptor) cacheEntry).replyTo != null)) {
            DescriptorId descriptorId = ((Descriptor) cacheEntry).replyToId;
            DispatchCallback dispatchCallback = new DispatchCallback(this, cacheEntry, valueConsumer, (byte) 12);
            TwinmeContext twinmeContext = this.twinmeContext;
            twinmeContext.executor.execute(new FetchTask(twinmeContext, descriptorId, dispatchCallback, (byte) 1));
            return;
        }
        runOnUiThread(new ConsumerTask(valueConsumer, cacheEntry, (byte) 0));
    }

    public final boolean isCurrentConversation(ConversationEvent conversationEvent) {
        return conversationEvent != null && conversationEvent.hasId(this.conversationId);
    }

    public final boolean isFromPeer(CacheEntry cacheEntry) {
        return ((Descriptor) cacheEntry).descriptorId.twincodeId.equals(this.currentTwincodeId);
    }

    public final boolean isFiltered(CacheEntry cacheEntry) {
        // False only when a target twincode is set, the sender differs from it, and loading is not
        // complete.
        if (this.targetTwincodeId == null || ((Descriptor) cacheEntry).descriptorId.twincodeId.equals(this.targetTwincodeId) || this.loadingComplete) {
            return true;
        }
        return false;
    }

    public final synchronized boolean hasPending() {
        // A queue that exists but is empty still counts as pending while an item is being sent.
        if (this.queue == null || (this.queue.isEmpty() && this.currentItem == null)) {
            return false;
        }
        return true;
    }

    /**
     * Advances the send queue under the lock. The head becomes currentItem, and the in-flight bit
     * is cleared so that loadDescriptors sends it. An empty queue is dropped to null, and then,
     * outside the lock, the screen gets ConversationUiTask kind 1.
     */
    public final void nextQueuedItem() {
        synchronized (this) {
            this.currentItem = null;
            if (this.queue == null || this.queue.isEmpty()) {
                this.queue = null;
            } else {
                this.currentItem = (PendingItem) this.queue.remove(0);
                this.flags &= -33554433;
            }
        }
        if (this.currentItem == null) {
            runOnUiThread(new ConversationUiTask(this, (byte) 1));
        }
    }

    public final void onDescriptor(CacheEntry cacheEntry) {
        UUID uuid = ((Descriptor) cacheEntry).descriptorId.twincodeId;
        // A descriptor is processed at once unless loading is complete, the subject is a group,
        // and its sender is not in pendingDescriptors. In that case the sender's member record is
        // fetched first, and DispatchCallback kind 11 carries on with it.
        if (!this.loadingComplete || this.group == null || this.pendingDescriptors.containsKey(uuid)) {
            processDescriptor(cacheEntry, new ConversationUpdateHandler(this, (byte) 1));
            return;
        }
        this.twinmeContext.getGroupMember(this.group, uuid, new DispatchCallback(this, uuid, cacheEntry, (byte) 11));
    }

    public final void sendMessage(String message, boolean allowCopy, long expireTimeout, DescriptorId descriptorId) {
        // Ignored until a conversation is resolved; the timeout is multiplied by 1000 for the
        // task, so 30 becomes 30000.
        if (this.conversation != null) {
            long requestId = newRequestId(SEND_MESSAGE);
            ConversationEvent conversationEvent = this.conversation;
            TwinmeContext twinmeContext = this.twinmeContext;
            twinmeContext.executor.execute(new SendMessageTask(twinmeContext, requestId, conversationEvent, descriptorId, message, allowCopy, expireTimeout * 1000));
        }
    }

    public final void sendFile(TypingAction typingAction) {
        // Ignored until a conversation is resolved; the request uses the SEND_FILE kind.
        if (this.conversation != null) {
            long requestId = newRequestId(SEND_FILE);
            ConversationEvent conversationEvent = this.conversation;
            TwinmeContext twinmeContext = this.twinmeContext;
            twinmeContext.executor.execute(new TwinmeTask(twinmeContext, requestId, conversationEvent, typingAction, (byte) 12));
        }
    }

    /**
     * Queues the file; it is sent when the queued items before it are done.
     */
    public final void sendFile(android.net.Uri uri, String name, DescriptorType type, boolean allowCopy, long expireTimeout) {
        synchronized (this) {
            // The queue is created lazily, under the same lock that nextQueuedItem and hasPending
            // use.
            if (this.queue == null) {
                this.queue = new ArrayList();
            }
            this.queue.add(new PendingItem(type, uri, name, false, allowCopy, true, expireTimeout));
        }
        // Reruns the steps; the send step takes the item only once the conversation is known and
        // no earlier item is in flight.
        restartOperations();
    }

    /**
     * Sends the place chosen on the location preview in the conversation.
     */
    public final void sendGeolocation(double latitude, double longitude, double altitude, double latitudeDelta, double longitudeDelta, long expireTimeout) {
        // Ignored while no conversation is resolved; the timeout is passed unscaled, unlike in
        // sendMessage.
        if (this.conversation != null) {
            this.twinmeContext.evroren.conversationService.pushGeolocation(newRequestId(SEND_FILE), this.conversation, latitude, longitude, altitude, latitudeDelta,
                    longitudeDelta, expireTimeout);
        }
    }

    /**
     * Makes the poll in the conversation (BatchStoreRunnable stores it and queues it for each member).
     */
    public final void sendPoll(PollInfo poll) {
        // Only a Conversation instance takes a poll; any other ConversationEvent, or none, leaves
        // the call doing nothing.
        if (this.conversation instanceof Conversation) {
            TwinmeContext twinmeContext = this.twinmeContext;
            twinmeContext.executor.execute(new BatchStoreRunnable(twinmeContext, newRequestId(SEND_FILE), (Conversation) this.conversation, poll.multipleAnswersAllowed, poll.question,
                    poll.choices));
        }
    }

    public final void updateMessage(DescriptorId descriptorId, String message) {
        this.twinmeContext.evroren.conversationService.updateMessage(newRequestId(SEND_MESSAGE), descriptorId, message);
    }

    public final void deleteDescriptor(DescriptorId descriptorId) {
        // Kind 65536 is one of the kinds whose ITEM_NOT_FOUND or EXPIRED errors onError drops
        // silently.
        this.twinmeContext.evroren.conversationService.deleteDescriptor(newRequestId(65536), descriptorId);
    }

    public final void deleteConversation() {
        ConversationEvent change = this.conversation;
        // With a conversation resolved, this marks it active in the context, clears it, and runs
        // TaskRunner2 kind 15. Its pending notification is removed and cancelled while the
        // notification center's lock is held, and refresh follows only when an entry was removed.
        if (change != null) {
            TwinmeContext twinmeContext = this.twinmeContext;
            twinmeContext.activeConversation.set(change.getId());
            twinmeContext.evroren.conversationService.clearConversation(newRequestId(65536), change);
            twinmeContext.executor.execute(new TaskRunner2(twinmeContext, change, (byte) 15));
            NotificationCenter notifications = twinmeContext.notificationCenter;
            synchronized (notifications) {
                PendingNotification pending = notifications.pendingMap.remove(change.getId());
                if (pending != null) {
                    notifications.cancel(pending.id);
                    notifications.refresh();
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The observer is removed only when evroren exists, since it is added in onEvrorenReady.
        if (this.twinmeContext.hasEvroren()) {
            this.twinmeContext.evroren.conversationService.removeObserver(this.observer);
        }
        // The activity is cleared before the base teardown, so finishActivity and showContact do
        // nothing for it afterwards.
        this.activity = null;
        super.onDestroy();
    }

    @Override
    public final void onError(int operation, ErrorCode errorCode, String errorParameter) {
        // Offline only sets offline. A failed send of a queued item moves the queue on.
        // ITEM_NOT_FOUND or EXPIRED on operations 1, 4 or 32 reports INVALID_ID, using the
        // parameter as a UUID, or null if it does not parse, and skips the report if the parameter
        // is null; the screen closes either way. On the listed send, delete and queue kinds those
        // errors are dropped. NO_PERMISSION posts ConversationUiTask kind 0. Example: GET_GROUP
        // (16) with ITEM_NOT_FOUND matches neither list and reaches super.onError.
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            this.offline = true;
            return;
        }
        if (operation == GET_NEXT_PENDING) {
            nextQueuedItem();
        }
        if (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED) {
            if (operation == 1 || operation == 4 || operation == 32) {
                if (errorParameter != null) {
                    UUID uuid = null;
                    try {
                        uuid = UUID.fromString(errorParameter);
                    } catch (Exception e) {
                    }
                    this.twinmeContext.reportError(ErrorReason.INVALID_ID, this.subjectId, uuid);
                }
                finishActivity(this.activity);
                return;
            } else if (operation == SEND_MESSAGE || operation == 16384 || operation == 65536 || operation == 262144 || operation == 16777216 || operation == GET_NEXT_PENDING || operation == 67108864) {
                return;
            }
        }
        if (errorCode == ErrorCode.NO_PERMISSION) {
            runOnUiThread(new ConversationUiTask(this, (byte) 0));
        } else {
            super.onError(operation, errorCode, errorParameter);
        }
    }

    /**
     * A step answered: the next ones run.
     */
    @Override
    public final void onOperation() {
        loadDescriptors();
    }

    public final void restartOperations() {
        // running is set before the steps run; loadDescriptors itself returns at once while ready
        // is false.
        this.running = true;
        loadDescriptors();
    }

    /**
     * The subject's avatar when its image is at hand (its thumbnail), else null; the default avatar (a group's for a
     * group) when it has none, as the contact and group screens show.
     */
    public final android.graphics.Bitmap getAvatar(Profile subject) {
        ImageSource avatar = subject.getAvatar();
        return avatar == null ? (subject instanceof Group ? org.evroren.twinme.ui.TwinmeApplicationImpl.getInstance(this.twinmeContext.context).getDefaultGroupAvatar()
                : this.twinmeContext.getDefaultAvatar()) : this.twinmeContext.evroren.imageService.getImage(avatar, 1);
    }

    /**
     * The avatar of a twincode when its image is at hand (its thumbnail); the default avatar when it has none.
     */
    public final android.graphics.Bitmap getAvatar(Connection2 twincode) {
        ImageRowId avatar = twincode.avatarId;
        return avatar == null ? this.twinmeContext.getDefaultAvatar() : this.twinmeContext.evroren.imageService.getImage(avatar, 1);
    }

    /**
     * The screen shows the contact it talks with, and its avatar; it follows the messages settings
     * of the contact's space for ephemeral messages, as a group's screen does.
     */
    public final void showContact(ConversationActivity activity, Contact contact, android.graphics.Bitmap avatar) {
        // A null screen is ignored; everything runs on the UI thread, and the timeout setting is
        // read as text, "30" when absent, then parsed as a long.
        if (activity != null) {
            runOnUiThread(() -> {
                activity.contactAvatar = avatar;
                // The header shows the contact's avatar, as a group's conversation shows the group's.
                activity.avatarView.setImageData(activity, null, new RoundedBitmapTransform(avatar, Theme.defaultAvatarStyle.radius));
                activity.setTitle(contact.getName());
                activity.originator = contact;
                activity.space = contact.getContainer();
                activity.allowEphemeral = activity.getSettings().getBooleanSetting("AllowEphemeralMessage", false);
                activity.expireTimeout = Long.parseLong(activity.getSettings().getString("TimeoutEphemeralMessage", "30"));
            });
        }
    }

    /**
     * Loads the contact's avatar in the background; the callback gets it, or, without one, the
     * screen shows it.
     */
    public final void loadAvatar(Contact contact, RequestResultCallback callback) {
        ImageSource avatar = contact.getAvatar();
        // Without an avatar, a callback gets SUCCESS with the default bitmap at once, and with no
        // callback nothing is shown. With an avatar, the image loads asynchronously: a callback
        // gets any result, failures included, while without one only a success is shown through
        // showContact on the current activity.
        if (avatar == null) {
            if (callback != null) {
                callback.onResult(ErrorCode.SUCCESS, this.twinmeContext.getDefaultAvatar());
            }
            return;
        }
        this.twinmeContext.evroren.imageService.getImage(avatar, 1, (errorCode, bitmap) -> {
            if (callback != null) {
                callback.onResult(errorCode, bitmap);
            } else if (errorCode == ErrorCode.SUCCESS) {
                showContact(this.activity, contact, (android.graphics.Bitmap) bitmap);
            }
        });
    }

    /**
     * The conversation's subject is gone: the screen closes.
     */
    public final void onNotFound(ConversationActivity activity) {
        finishActivity(activity);
    }

    public final void finishActivity(ConversationActivity activity) {
        // Accepts null, so it can be called after onDestroy clears activity; finish runs on the UI
        // thread.
        if (activity != null) {
            runOnUiThread(activity::finish);
        }
    }

    // Runs the pending steps in order, each one guarded by a bit in flags.
    public final void loadDescriptors() {
        ArrayList descriptorList;
        // Nothing runs before the base service is ready; a later onOperation or restartOperations
        // starts the steps again.
        if (!this.ready) {
            return;
        }
        // Contact step: the lookup is asked once under bit 1, and every later pass returns at the
        // last else until bit 2 is set; a null subject skips both the contact and the group
        // lookups.
        if (this.subjectId != null && (this.flags & 1) == 0) {
            this.flags |= 1;
            this.twinmeContext.getContact(this.subjectId, new ConversationUpdateHandler(this, (byte) 4));
        } else if (this.subjectId == null || (this.flags & 2) != 0) {
            // Group step, which follows the same pattern with bits 4 and 8.
            if (this.subjectId != null && (this.flags & 4) == 0) {
                this.flags |= 4;
                this.twinmeContext.getGroup(this.subjectId, new ConversationUpdateHandler(this, (byte) 6));
                return;
            } else if (this.subjectId == null || (this.flags & 8) != 0) {
                // The conversation is resolved once. The contact path needs both contact and
                // currentTwincodeId, keeps only a GroupDescriptor, and removes the contact and
                // closes the screen when none is stored. Otherwise a group's conversation comes
                // from the conversation service, and a missing one is reported as GET_GROUP with
                // ITEM_NOT_FOUND.
                if ((this.flags & 16) == 0) {
                    this.flags |= 16;
                    ConversationEvent conversationEvent = null;
                    if (this.contact == null || this.currentTwincodeId == null) {
                        if (this.group != null) {
                            conversationEvent = this.twinmeContext.evroren.conversationService.getConversation(this.group);
                            if (conversationEvent == null) {
                                onError(GET_GROUP, ErrorCode.ITEM_NOT_FOUND, null);
                                return;
                            } else {
                                this.conversation = conversationEvent;
                                this.conversationId = this.conversation.getId();
                            }
                        }
                    } else {
                        ConversationServiceImpl conversationService = this.twinmeContext.evroren.conversationService;
                        ContactInfo contactInfo = (ContactInfo) this.contact;
                        conversationEvent = conversationService.store.getConversation(contactInfo);
                        if (conversationEvent != null) {
                            if (conversationEvent instanceof GroupDescriptor) {
                                this.currentDescriptor = (GroupDescriptor) conversationEvent;
                                this.conversation = conversationEvent;
                                this.conversationId = this.currentDescriptor.conversationId;
                            }
                        } else {
                            TwinmeContext twinmeContext = this.twinmeContext;
                            twinmeContext.removeContact(twinmeContext.newRequestId(), contactInfo);
                            finishActivity(this.activity);
                        }
                    }
                    // Any conversation found is handed to the screen through TaskRunnable2 kind
                    // 17.
                    if (conversationEvent != null) {
                        runOnUiThread(new TaskRunnable2(this, conversationEvent, (byte) 17));
                    }
                }
                // Contact-peer step, for contacts only, using bits 32 and 64.
                if (this.contact != null && (this.flags & 32) == 0) {
                    this.flags |= 32;
                    this.twinmeContext.loadContactPeer((ContactInfo) this.contact, new ConversationUpdateHandler(this, (byte) 7));
                    return;
                } else if (this.contact == null || (this.flags & 64) != 0) {
                    // A group with unresolved senders waits here for the member listing (bit 1024)
                    // before any page is loaded or any file sent.
                    if (this.group != null && this.pendingIds != null && !this.pendingIds.isEmpty() && (this.flags & 1024) == 0) {
                        return;
                    }
                    boolean checkPending = true;
                    if (this.conversation != null) {
                        // Page step; it runs again only after bit 128 is cleared, as
                        // resumeLoading, refresh and setConversation's callers arrange.
                        if ((this.flags & 128) == 0) {
                            this.flags |= 128;
                            newRequestId(128);
                            ArrayList arrayList = new ArrayList();
                            HashSet hashSet = null;
                            // Collects up to 100 accepted descriptors, listing up to 100 rows at a
                            // time before lastTimestamp, which falls to the lowest timestamp
                            // examined. Example: a first listing of 100 rows with 40 accepted,
                            // then a second where the 60th accepted row fills the page, ends both
                            // loops; a listing shorter than 100, or a closed store, ends it early.
                            do {
                                ConversationServiceImpl pageService = this.twinmeContext.evroren.conversationService;
                                ConversationEvent pageConversation = this.conversation;
                                int mode = this.loadMode;
                                long before = this.lastTimestamp;
                                if (!pageService.opened) {
                                    descriptorList = null;
                                } else {
                                    descriptorList = pageService.store.listDescriptors(pageConversation, null, mode, before, 100);
                                }
                                if (descriptorList != null) {
                                    Iterator it = descriptorList.iterator();
                                    while (it.hasNext()) {
                                        CacheEntry cacheEntry = (CacheEntry) it.next();
                                        if (((Descriptor) cacheEntry).timestamp < this.lastTimestamp) {
                                            this.lastTimestamp = ((Descriptor) cacheEntry).timestamp;
                                        }
                                        if (this.filter == null || this.filter.accepts(cacheEntry)) {
                                            arrayList.add(cacheEntry);
                                            if (arrayList.size() == 100) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (arrayList.size() >= 100 || descriptorList == null) {
                                    break;
                                }
                            } while (descriptorList.size() == 100);
                            // Bit 256 marks the page as done before replies are linked, so the
                            // nested loadDescriptors call further down sees the page as finished.
                            this.flags |= 256;
                            ConversationServiceImpl replyService = this.twinmeContext.evroren.conversationService;
                            if (replyService.opened) {
                                // Link replies to descriptors of this page, the rest are loaded from the database.
                                HashMap hashMap = new HashMap();
                                Iterator entries = arrayList.iterator();
                                while (entries.hasNext()) {
                                    CacheEntry entry = (CacheEntry) entries.next();
                                    if (((Descriptor) entry).replyToId != null) {
                                        CacheEntry replyTo = null;
                                        // The target is looked for within the page, which takes at
                                        // most 100 × 100 comparisons; replies without a match are
                                        // grouped by the target's id so that one query loads them
                                        // all.
                                        Iterator candidates = arrayList.iterator();
                                        while (candidates.hasNext()) {
                                            CacheEntry candidate = (CacheEntry) candidates.next();
                                            if (((Descriptor) entry).replyToId.equals(((Descriptor) candidate).descriptorId)) {
                                                replyTo = candidate;
                                                break;
                                            }
                                        }
                                        if (replyTo != null) {
                                            ((Descriptor) entry).replyTo = (Descriptor) replyTo;
                                        } else {
                                            ArrayList replies = (ArrayList) hashMap.get(((Descriptor) entry).replyToId.id);
                                            if (replies == null) {
                                                replies = new ArrayList();
                                                hashMap.put(((Descriptor) entry).replyToId.id, replies);
                                            }
                                            replies.add(entry);
                                        }
                                    }
                                }
                                GroupStore groupStore = replyService.groupContext.store;
                                Collection keySet = hashMap.keySet();
                                groupStore.getClass();
                                QueryBuilder queryBuilder = new QueryBuilder("d.id, d.cid, d.sequenceId, d.twincodeOutbound, d.sentTo, replyTo.id, replyTo.sequenceId, replyTo.twincodeOutbound, d.descriptorType, d.creationDate, d.sendDate, d.receiveDate, d.readDate, d.updateDate, d.peerDeleteDate, d.deleteDate, d.expireTimeout, d.flags, d.content, d.value FROM descriptor AS d LEFT JOIN descriptor AS replyTo ON d.replyTo = replyTo.id");
                                // A single IN query over the missing targets' ids loads them, and
                                // each loaded descriptor is linked into every reply waiting on it.
                                queryBuilder.whereIn("d.id", keySet);
                                Iterator loaded = groupStore.queryDescriptors(queryBuilder, null, keySet.size()).iterator();
                                while (loaded.hasNext()) {
                                    CacheEntry loadedEntry = (CacheEntry) loaded.next();
                                    ArrayList replying = (ArrayList) hashMap.get(((Descriptor) loadedEntry).descriptorId.id);
                                    if (replying != null) {
                                        for (Object reply : replying) {
                                            ((Descriptor) reply).replyTo = (Descriptor) loadedEntry;
                                        }
                                    }
                                }
                            }
                            Iterator senders = arrayList.iterator();
                            while (senders.hasNext()) {
                                CacheEntry senderEntry = (CacheEntry) senders.next();
                                // Senders are collected only after loadingComplete: those other
                                // than currentTwincodeId that are not yet in pendingDescriptors.
                                if (this.loadingComplete) {
                                    UUID uuid = ((Descriptor) senderEntry).descriptorId.twincodeId;
                                    if (!uuid.equals(this.currentTwincodeId) && !this.pendingDescriptors.containsKey(uuid)) {
                                        if (hashSet == null) {
                                            hashSet = new HashSet();
                                        }
                                        hashSet.add(((Descriptor) senderEntry).descriptorId.twincodeId);
                                    }
                                }
                            }
                            // A page short of 100 means no older matching descriptors remain.
                            if (arrayList.size() < 100) {
                                this.endReached = true;
                            }
                            // Unknown senders keep the page in lastBatch and join pendingIds, and
                            // ~1536 clears bits 512 and 1024. The nested pass then waits at the
                            // group check for a group, or goes on to the send queue otherwise. For
                            // a group, ListMembersExecutor then lists those ids on the executor,
                            // with bit 512 set.
                            if (hashSet != null) {
                                this.lastBatch = arrayList;
                                if (this.pendingIds == null) {
                                    this.pendingIds = new ArrayList();
                                }
                                this.pendingIds.addAll(hashSet);
                                this.flags &= -1537;
                                loadDescriptors();
                                if (this.group != null) {
                                    this.flags |= GROUP_REMOVE_MEMBER;
                                    TwinmeContext memberContext = this.twinmeContext;
                                    ContactChange contactChange = this.group;
                                    ArrayList memberIds = this.pendingIds;
                                    ConversationUpdateHandler conversationUpdateHandler = new ConversationUpdateHandler(this, (byte) 7);
                                    memberContext.executor.execute(new DispatchRunnable3(new ListMembersExecutor(memberContext, contactChange, 0, memberIds, conversationUpdateHandler), (byte) 26));
                                }
                            } else {
                                // With every sender known, the page goes to the screen through
                                // TaskRunnable2 kind 13.
                                runOnUiThread(new TaskRunnable2(this, arrayList, (byte) 13));
                            }
                            // After a page step the send queue waits for a later pass.
                            checkPending = false;
                        }
                        // A page that has started but is not done stops the pass here.
                        if ((this.flags & 256) == 0) {
                            return;
                        }
                    }
                    if (checkPending) {
                        // Send step, one queued item at a time: GET_NEXT_PENDING stays set until
                        // nextQueuedItem takes the next item, and the timeout is multiplied by
                        // 1000, so 5 becomes 5000.
                        if (this.queue != null && this.conversation != null) {
                            if (this.currentItem == null) {
                                nextQueuedItem();
                            }
                            if (this.currentItem != null) {
                                if ((this.flags & GET_NEXT_PENDING) == 0) {
                                    this.flags |= GET_NEXT_PENDING;
                                    long requestId = newRequestId(GET_NEXT_PENDING);
                                    ConversationServiceImpl pendingService = this.twinmeContext.evroren.conversationService;
                                    ConversationEvent pendingConversation = this.conversation;
                                    PendingItem pendingItem = this.currentItem;
                                    pendingItem.getClass();
                                    pendingService.sendPendingItem(requestId, pendingConversation, pendingItem.kind, pendingItem.source, pendingItem.name, pendingItem.removeAfterSend, pendingItem.allowCopy, pendingItem.allowForward, 1000L * pendingItem.expireTimeout);
                                }
                                return;
                            }
                        }
                        // Reached with no conversation, no queue, or a drained queue, when every
                        // step is finished.
                        onOperationsDone();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    @Override
    public final void onEvrorenReady() {
        super.onEvrorenReady();
        // Paired with the removal in onDestroy.
        this.twinmeContext.evroren.conversationService.addObserver(this.observer);
    }

    /**
     * Loads the conversation's background image on the executor; the screen then shows it
     * (DeferredTask2 kind 15) unless it has no such image.
     */
    public void loadBackgroundImage(UUID imageId) {
        twinmeContext.execute(() -> {
            ImageServiceImpl imageService = twinmeContext.evroren.imageService;
            ConversationItemRef image = imageService.findImageId(imageId);
            // Runs on the executor; the image is read at variant 2, and no task is posted when the
            // id or the bitmap is missing.
            Bitmap bitmap = image != null ? getImage(image, 2) : null;
            if (bitmap != null) {
                runOnUiThread(new DeferredTask2(this, new Attributes(image.certificate.id, imageId), bitmap, (byte) 15));
            }
        });
    }

    /**
     * Loads the conversation of the subject again from its contact step (the steps find the
     * originator again); the callback is the service that runs them.
     */
    public final void loadConversation(UUID subjectId, UUID originatorId, ConversationActivityService callback) {
        this.subjectId = subjectId;
        // Every step runs again; bits 128 and 256 (the page under way) are kept.
        this.flags &= 384;
        callback.restartOperations();
    }

    /**
     * The conversation changed: its descriptors are read again from the newest.
     */
    public final void refresh() {
        this.lastTimestamp = Long.MAX_VALUE;
        this.endReached = false;
        // With bits 128 and 256 cleared, the page step runs again from Long.MAX_VALUE, and
        // endReached no longer stops resumeLoading.
        this.flags &= ~(128 | 256);
        restartOperations();
    }

    /**
     * Puts our annotation of the kind (a ReactionType ordinal: 2 saved, 4 voted) on the descriptor
     * and queues the change for the peer.
     */
    public final void updateAnnotation(ConversationEvent conversation, DescriptorId descriptorId, int kind) {
        ConversationServiceImpl service = this.twinmeContext.evroren.conversationService;
        // Runs on the executor. A kind outside ReactionType's ordinals throws there. Nothing is
        // queued when the descriptor is missing, setAnnotation returns false, or no member owns
        // the descriptor. The map holds one member, so one UpdateAnnotationsOperation is scheduled
        // before observers are notified.
        this.twinmeContext.execute(() -> {
            Descriptor descriptor = service.findDescriptor(descriptorId);
            if (descriptor == null || !service.store.setAnnotation(descriptor, null, ReactionType.values()[kind], System.currentTimeMillis())) {
                return;
            }
            MemberConversation member = service.store.findMember(descriptor);
            if (member != null) {
                HashMap update = new HashMap();
                update.put(member, new UpdateAnnotationsOperation(member, descriptorId));
                service.scheduleOperations(update);
                service.notifyChanged(descriptor, member);
            }
        });
    }

    /** The image of the contact's avatar, kept from its last update. */
    public ImageSource avatar;

    /**
     * Lists the members that the group keeps; the callback gets them.
     */
    public final void listGroupMembers(ContactInfo group, RequestResultCallback callback) {
        java.util.List members = group.getMembers();
        // Answers at once on the calling thread; a null list gives ITEM_NOT_FOUND with null.
        callback.onResult(members != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, members);
    }
}
