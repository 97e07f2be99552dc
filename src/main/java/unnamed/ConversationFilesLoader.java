/*
 * Loads the file descriptors for one conversation as a chain of steps, and loadFiles is re-entered
 * each time a step answers. Bits in loadState record which steps were requested and which have
 * answered. The steps are an optional image load, an optional object fetch and finding the
 * conversation, followed by either resolving an explicit comma-separated id list or listing one
 * page of the conversation's image, named-file, object and video descriptors. Results reach the
 * screen through ConversationFilesLoadedTask, posted with runOnUiThread. resumeIfReady asks for
 * the next, older page, and the engine listener is added in onEvrorenReady and removed in
 * onDestroy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ConversationFilesLoader extends BaseService {
    /**
     * Bit flags OR-ed into loadState. DATABASE_REQUESTED also serves as the listing's operation id
     * and as its page size of 64.
     */
    private static final int CONVERSATION_FOUND = 0x20;
    private static final int DATABASE_REQUESTED = 0x40;
    private static final int DATABASE_RESULT = 0x80;
    private static final int IMAGE_REQUESTED = 0x1;
    private static final int IMAGE_RESULT = 0x2;
    private static final int OBJECT_REQUESTED = 0x4;
    private static final int OBJECT_RESULT = 0x8;
    private static final int SEARCH_REQUESTED = 0x10;

    public BaseConversationActivity listener;
    public final LoaderCallback listenerCallback;
    public BaseHandler handler;
    public final String fileIdList;
    public final UUID imageUuid;
    public final UUID objectUuid;
    public ConversationEvent loadedConversation;
    public UUID loadedConversationId;
    /** Our twincode in the loaded conversation: descriptors with it as owner are ours. */
    public UUID ownerId;
    public ContactChange fileSource;
    public Contact conversation;
    public UUID senderId;
    public UUID contactId;

    public boolean includeAll = false;
    /**
     * Upper timestamp bound for the next page. Long.MAX_VALUE makes the first listing start from
     * the newest files, and each page lowers it to its oldest entry.
     */
    public long oldestTimestamp = 0x7FFFFFFFFFFFFFFFL;
    /**
     * Set once a page comes back with fewer than 64 entries, after which resumeIfReady asks for
     * nothing more.
     */
    public boolean reachedEnd = false;
    public int loadState = 0;

    public ConversationFilesLoader(BaseConversationActivity activity, TwinmeContext twinmeContext, BaseConversationActivity baseConversationActivity, String files, UUID imageId, UUID objectId) {
        super("ConversationFiles...", activity, twinmeContext, baseConversationActivity);

        this.listener = baseConversationActivity;
        this.fileIdList = files;
        this.imageUuid = imageId;
        this.objectUuid = objectId;
        this.handler = new BaseHandler(this, (byte) 1);
        this.listenerCallback = new LoaderCallback(this, (byte) 0);

        // Registered on the engine's executor: once the engine is up the steps start at once, and
        // the screen must hold this loader before it hears of them.
        this.twinmeContext.executor.execute(() -> this.twinmeContext.setObserver(handler));
        this.contextObserver = handler;
    }

    public final void resumeIfReady() {
        // Runs only after a listing was both requested and answered (0x40 and 0x80). Clearing both
        // bits lets loadFiles issue a new listing below oldestTimestamp, so each call fetches the
        // next older page.
        if (!this.reachedEnd && (this.loadState & 0x40) != 0 && (this.loadState & 0x80) != 0) {
            this.loadState &= ~(0x40 | 0x80);

            reloadFiles();
        }
    }

    public final boolean isFromSender(CacheEntry e) {
        // A descriptor passes when no sender filter is set, when its id's uuid equals senderId, or
        // when includeAll is on. The cast assumes the entry is a Descriptor.
        return this.senderId == null || ((Descriptor) e).descriptorId.uuid.equals(this.senderId) || this.includeAll;
    }

    @Override
    public final void onDestroy() {

        // The listener is removed only when the engine exists. Clearing listener makes
        // handleNotFound and handleDenied do nothing afterwards.
        if (this.twinmeContext.hasEvroren()) {
            this.twinmeContext.evroren.conversationService.removeListener(this.listenerCallback);
        }
        this.listener = null;

        super.onDestroy();
    }

    /**
     * The engine deletes the file's descriptor; the deletion comes back through the listener.
     */
    public final void deleteDescriptor(DescriptorId descriptorId) {
        // Request id 0x100 is the operation whose ITEM_NOT_FOUND error onError ignores.
        this.twinmeContext.evroren.conversationService.deleteDescriptor(newRequestId(0x100), descriptorId);
    }

    /**
     * A step answered: the next ones run.
     */
    @Override
    public final void onOperation() {
        loadFiles();
    }

    public final void reloadFiles() {
        loadFiles();
    }

    public final void loadFiles() {
        if (!active) {
            return;
        }

        // Each optional step follows the same pattern. The first pass sets the REQUESTED bit,
        // starts the call and returns. Later passes return early until the matching RESULT bit is
        // set, so a step is neither repeated nor overlapped by the next one.
        if (this.imageUuid != null && (this.loadState & IMAGE_REQUESTED) == 0) {
            this.loadState |= IMAGE_REQUESTED;
            this.twinmeContext.loadObject(this.imageUuid, Contact.SCHEMA_ID, new DescriptorCallback(this, (byte) 0));
            return;
        }

        if (this.imageUuid != null && (this.loadState & IMAGE_RESULT) == 0) {
            return;
        }

        if (this.objectUuid != null && (this.loadState & OBJECT_REQUESTED) == 0) {
            this.loadState |= OBJECT_REQUESTED;
            this.twinmeContext.fetchObject(this.objectUuid, new DescriptorCallback(this, (byte) 1));
            return;
        }

        if (this.objectUuid != null && (this.loadState & OBJECT_RESULT) == 0) {
            return;
        }

        // With a known contact, the conversation is looked up synchronously on every pass. If none
        // is found, loadedConversation stays null and the conversation listing below is skipped.
        if (this.conversation != null && this.contactId != null) {
            ConversationEvent convEvent = this.twinmeContext.evroren.conversationService.conversations.findConversation(this.conversation.getId());
            if (convEvent != null) {
                this.loadState |= CONVERSATION_FOUND;
                this.loadedConversation = convEvent;
                this.loadedConversationId = convEvent.getId();
                this.ownerId = convEvent.getTwincodeOutboundId();
            }

        } else if (this.fileSource != null && this.contactId != null) {

            // The lookup by file source runs once. A missing conversation goes to onError as
            // operation 0x10, which none of the special cases match, so it falls through to the
            // base handler.
            if ((this.loadState & SEARCH_REQUESTED) == 0) {
                this.loadState |= SEARCH_REQUESTED;
                ConversationEvent convEvent = this.twinmeContext.evroren.conversationService.findConversationOf(this.fileSource);

                if (convEvent == null) {
                    onError(SEARCH_REQUESTED, ErrorCode.ITEM_NOT_FOUND, null);
                    return;
                }

                this.loadState |= CONVERSATION_FOUND;
                this.loadedConversation = convEvent;
                this.loadedConversationId = convEvent.getId();
                this.ownerId = convEvent.getTwincodeOutboundId();
            }

            // After a failed search this keeps returning, so nothing below ever runs against an
            // unknown conversation.
            if ((this.loadState & CONVERSATION_FOUND) == 0) {
                return;
            }
        }

        if (this.fileIdList != null && (this.loadState & DATABASE_REQUESTED) == 0) {
            // Both database bits are set at once because the explicit list is resolved
            // synchronously, which also stops the conversation listing below from starting. Ids
            // that fail to parse or match no descriptor are dropped, so the screen may get fewer
            // entries than listed, or an empty list.
            this.loadState |= DATABASE_REQUESTED | DATABASE_RESULT;
            String[] idList = this.fileIdList.split(",");
            ArrayList<Descriptor> matchingEntries = new ArrayList<>();
            for (String entry : idList) {
                DescriptorId id = DescriptorId.parse(entry);
                if (id != null) {
                    Descriptor d = this.twinmeContext.evroren.conversationService.findDescriptor(id);
                    if (d != null) {
                        matchingEntries.add(d);
                    }
                }
            }

            runOnUiThread(new ConversationFilesLoadedTask(this, matchingEntries, (byte) 0));
        }

        if (this.loadedConversation != null) {
            if ((this.loadState & DATABASE_REQUESTED) == 0) {
                this.loadState |= DATABASE_REQUESTED;
                newOperation(DATABASE_REQUESTED);
                ExportFile[] types = {
                        ExportFile.IMAGE_DESCRIPTOR,
                        ExportFile.NAMED_FILE_DESCRIPTOR,
                        ExportFile.OBJECT_DESCRIPTOR,
                        ExportFile.VIDEO_DESCRIPTOR
                };
                ArrayList<Descriptor> stored = null;
                // When the service is not ready, no listing is attempted, yet the step still
                // counts as answered, with nothing delivered.
                if (this.twinmeContext.evroren.conversationService.ready) {
                    stored = this.twinmeContext.evroren.conversationService.conversations.listFiles(this.loadedConversation, types, 0b11, this.oldestTimestamp, DATABASE_REQUESTED);
                }
                if (stored != null) {
                    this.loadState |= DATABASE_RESULT;
                    for (Descriptor cacheItem : stored) {
                        if (cacheItem.timestamp < this.oldestTimestamp) {
                            this.oldestTimestamp = cacheItem.timestamp;
                        }
                    }

                    // A short page means the history is exhausted: with 40 entries returned, 40 <
                    // 64 sets reachedEnd, while exactly 64 leaves more to fetch.
                    if (stored.size() < DATABASE_REQUESTED) {
                        this.reachedEnd = true;
                    }

                    runOnUiThread(new ConversationFilesLoadedTask(this, stored, (byte) 1));
                } else {
                    this.loadState |= DATABASE_RESULT;
                }
            }

            if ((this.loadState & DATABASE_RESULT) == 0) {
                return;
            }
        }

        finishOperations();
    }

    /**
     * The conversation's image or subject is gone, or may no longer be shown: the screen closes.
     */
    public final void handleNotFound(BaseConversationActivity activity) {
        if (activity != null) {
            runOnUiThread(activity::finish);
        }
    }

    /**
     * A refused object is handled exactly like a missing one, so the screen closes.
     */
    public final void handleDenied(BaseConversationActivity activity) {
        handleNotFound(activity);
    }

    @Override
    public final void onError(int operation, ErrorCode error, String errorDetails) {
        if (error == ErrorCode.EVROREN_OFFLINE) {
            this.offline = true;
            return;
        } else if (error == ErrorCode.ITEM_NOT_FOUND) {
            // Operation 1 is the image load and 4 is the object fetch. For 256 (a descriptor
            // deletion) and 512, a missing item is not treated as an error.
            if (operation == IMAGE_REQUESTED) {
                handleNotFound(this.listener);
                return;
            } else if (operation == 4) {
                handleDenied(this.listener);
                return;
            } else if (operation == 256 || operation == 512) {
                return;
            }
        }

        super.onError(operation, error, errorDetails);
    }

    @Override
    public final void onEvrorenReady() {

        super.onEvrorenReady();

        this.twinmeContext.evroren.conversationService.addListener(this.listenerCallback);
    }
}
