package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Patterns;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;

/**
 * Holds a track, its format and an index. All three are fixed at construction. As the base of
 * the conversation's list items, it holds the item's type, descriptor and display state.
 */
public class ConversationItem {

    /**
     * The id of items that stand for no descriptor: dates, sections and information rows.
     */
    public static final DescriptorId DEFAULT_DESCRIPTOR_ID = new DescriptorId(0L, new UUID(0L, 0L), 0L);
    public static final DescriptorId NO_DESCRIPTOR = DEFAULT_DESCRIPTOR_ID;
    public static final DescriptorId DEFAULT_DESCRIPTOR = DEFAULT_DESCRIPTOR_ID;
    public static final DescriptorId EMPTY_ID = DEFAULT_DESCRIPTOR_ID;

    /**
     * The last adapter id given to an item that stands for no descriptor; these ids count down from -2.
     */
    private static final AtomicLong LAST_SYSTEM_ID = new AtomicLong(-1L);

    public final TrackInfo track;

    public final FormatInfo format;

    public final int index;

    public ConversationItem(TrackInfo track, FormatInfo format, int index) {
        this.track = track;
        this.format = format;
        this.index = index;
    }

    public ItemType type;
    public ItemType infoType;
    public DescriptorId descriptorId;
    public Descriptor descriptor;
    public CacheEntry replyTo;
    public CacheEntry cache;
    public CacheEntry replyDescriptor;
    public Descriptor attachment;
    public DescriptorId messageId;
    public long id;
    public final java.util.ArrayList<AnnotationEntry> annotations = new java.util.ArrayList<>();
    public java.util.Timer timer;
    public float progress;
    public int deletePercent;
    public int status;
    /** Why the item could not be sent, when it could not. */
    public ErrorCode errorInfo;
    public int flags;
    public int corners;
    public long expireTimeout;
    public boolean forwarded;
    public boolean read;
    public boolean confirmed = true;
    public boolean sent;
    public boolean copyAllowed = true;
    /** Whether the item's descriptor has its file (fileFlag as the descriptor keeps it). */
    public boolean fileFlag;
    public boolean hasFile;
    /** Whether the item shows a media (an image or a video) of the conversation's files. */
    public boolean mediaItem;
    public long createdTimestamp;
    public long timestamp;
    public long peerDeleteDate;
    public int state;
    public int visibility;
    /** Whether the item may be copied, shared, forwarded and saved: copyAllowed, as the menu's actions read it. */
    public boolean own = true;
    public boolean selected;
    public boolean selectable;
    public boolean replyable = true;
    public boolean readOnly;
    public boolean deleted;
    public String content;
    public Bitmap thumbnail;

    public ConversationItem(ItemType type, Descriptor descriptor, CacheEntry replyTo) {
        this(type, descriptor.descriptorId, descriptor.createdTime, descriptor, replyTo);
    }

    public ConversationItem(ItemType type, DescriptorId descriptorId, long createdTimestamp) {
        this(type, descriptorId, createdTimestamp, null, null);
    }

    private ConversationItem(ItemType type, DescriptorId descriptorId, long createdTimestamp, Descriptor descriptor, CacheEntry replyTo) {
        this.track = null;
        this.format = null;
        this.index = 0;
        this.type = type;
        this.infoType = type;
        this.descriptorId = descriptorId;
        this.descriptor = descriptor;
        this.replyTo = replyTo;
        this.cache = replyTo;
        this.replyDescriptor = replyTo;
        this.attachment = descriptor;
        this.messageId = descriptorId;
        // Stable ids for the adapters: the descriptor's twincode with its sequence within it; an item
        // that stands for no descriptor gets its own negative id.
        this.id = DEFAULT_DESCRIPTOR_ID.equals(descriptorId) ? LAST_SYSTEM_ID.decrementAndGet()
                : ((long) (java.util.Objects.hashCode(descriptorId.twincodeId) & 0x7fffffff) << 32) | (descriptorId.sequenceId & 0xffffffffL);
        this.createdTimestamp = createdTimestamp;
        this.timestamp = createdTimestamp;
        this.visibility = 0;
        if (descriptor != null) {
            this.peerDeleteDate = descriptor.deletedTimestamp;
            this.timestamp = descriptor.updatedTimestamp > 0 ? descriptor.updatedTimestamp : createdTimestamp;
            this.expireTimeout = descriptor.expireTimeout;
            this.flags = descriptor.getFlags();
            // A descriptor counts as confirmed once its delivery is known.
            this.confirmed = descriptor.receivedTime > 0;
            setStatus(descriptor);
            if (descriptor.annotations != null) {
                this.annotations.addAll(descriptor.annotations);
            }
        }
    }

    /**
     * The item that shows a descriptor in the conversation; null for a kind that is not listed.
     * Own and peer items of a kind differ only in the PEER_ type.
     */
    public static ConversationItem create(Descriptor descriptor, boolean peer) {
        CacheEntry replyTo = descriptor.replyTo;
        switch (descriptor.getType()) {
            case OBJECT_DESCRIPTOR:
                // A message with a web address is a link, shown with the page's preview.
                URL url = findUrl(((ObjectDescriptor) descriptor).description);
                if (url != null) {
                    return peer ? new PeerLinkItem((ObjectDescriptor) descriptor, replyTo, url) : new LinkItem((ObjectDescriptor) descriptor, replyTo, url);
                }
                return peer ? new PeerMessageItem((ObjectDescriptor) descriptor, replyTo) : new MessageListItem((ObjectDescriptor) descriptor, replyTo);
            case GEOLOCATION_DESCRIPTOR:
                return peer ? new PeerLocationItem((GeolocationDescriptor) descriptor, replyTo) : new LocationItem((GeolocationDescriptor) descriptor, replyTo);
            case IMAGE_DESCRIPTOR:
                return peer ? new PeerImageItem((ImageMedia) descriptor, (Descriptor) replyTo) : new ImageConversationItem((ImageMedia) descriptor, replyTo);
            case VIDEO_DESCRIPTOR:
                return peer ? new PeerVideoItem((VideoDescriptor) descriptor, (Descriptor) replyTo) : new VideoItem((VideoDescriptor) descriptor, replyTo);
            case AUDIO_DESCRIPTOR:
                return peer ? new PeerAudioItem((AudioDescriptor) descriptor, (Descriptor) replyTo) : new AudioItem((AudioDescriptor) descriptor, (Descriptor) replyTo);
            case NAMED_FILE_DESCRIPTOR:
                return peer ? new DocumentItem((NamedFileDescriptor) descriptor, replyTo) : new FileItem((NamedFileDescriptor) descriptor, replyTo);
            case CALL_DESCRIPTOR:
                return peer ? new PeerCallItem((CallDescriptor) descriptor) : new CallConversationItem((CallDescriptor) descriptor);
            case CLEAR_DESCRIPTOR:
                return new ClearItem((KeyLink) descriptor);
            case INVITATION_DESCRIPTOR:
                // Our invitation to a group shows the group and how far the peer got with it.
                if (peer) {
                    return null;
                }
                ConversationItem invitation = new SendShareContactConversationItem(descriptor, ((GroupInvitationDescriptor) descriptor).name, null);
                // The descriptor keeps the invitation's status as its ordinal plus one (InvitationStatus).
                invitation.status = ((GroupInvitationDescriptor) descriptor).status - 1;
                return invitation;
            case POLL_DESCRIPTOR:
                return peer ? new PeerPollItem((PollDescriptor) descriptor, replyTo) : new PollItem((PollDescriptor) descriptor);
            default:
                return null;
        }
    }

    /**
     * The first web address of a message's text, as the link preview reads it; null when none.
     */
    private static URL findUrl(String text) {
        Matcher matcher = text != null ? Patterns.WEB_URL.matcher(text) : null;
        if (matcher == null || !matcher.find()) {
            return null;
        }
        String address = matcher.group();
        try {
            return new URL(address.startsWith("http://") || address.startsWith("https://") ? address : "https://" + address);
        } catch (MalformedURLException exception) {
            return null;
        }
    }

    public boolean isPeerItem() {
        return this.type.name().startsWith("PEER_");
    }

    public boolean isOutgoing() {
        return !isPeerItem();
    }

    /**
     * A peer item: only the peer can delete it for both sides.
     */
    public boolean isDeletable() {
        return isPeerItem();
    }

    public boolean isLocal() {
        return !isPeerItem();
    }

    public boolean isLocalCleanup() {
        return this.descriptor != null && this.descriptor.deletedTimestamp > 0 && this.peerDeleteDate == 0;
    }

    public boolean isEphemeral() {
        return this.descriptor != null && this.descriptor.expireTimeout > 0;
    }

    public boolean isExpired() {
        return isEphemeral() && this.descriptor.readTime > 0 && this.descriptor.readTime + this.descriptor.expireTimeout < System.currentTimeMillis();
    }

    public boolean hasExpiration() {
        return this.expireTimeout > 0;
    }

    public boolean isEphemeralItem() {
        return isEphemeral();
    }

    /**
     * Own messages can be edited while they are not deleted.
     */
    public boolean isEditable() {
        return this.editable && !isPeerItem() && !this.deleted && (this.type == ItemType.MESSAGE || this.type == ItemType.LINK);
    }

    public boolean isAvailable() {
        return !this.deleted && this.peerDeleteDate == 0;
    }

    /**
     * Ephemeral items are never forwarded or shared.
     */
    public boolean isShareForbidden() {
        return isEphemeral();
    }

    /**
     * The item's file, relative to the app's files folder; an item without a file gives its name.
     */
    public String getPath() {
        String path = this.descriptor instanceof MediaDescriptor ? ((MediaDescriptor) this.descriptor).getPath() : null;
        return path == null ? getName() : ((MediaDescriptor) this.descriptor).getRelativePath();
    }

    public boolean isReady() {
        return !this.deleted;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public boolean isSystemItem() {
        return this.descriptor == null;
    }

    public boolean isEdited() {
        return false;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getName() {
        return this.descriptor != null ? this.descriptorId.toString() : "";
    }

    /**
     * The time the item is sorted by: when it was created.
     */
    public long getSortTime() {
        return createdTimestamp;
    }

    /**
     * The title shown for the item (a media's file name), or null when it has none.
     */
    public String getTitle() {
        return null;
    }

    /**
     * Whether the item can be played in the list (a video).
     */
    public boolean isPlayable() {
        return false;
    }

    /**
     * The twincode of the item's sender (the one that made its descriptor).
     */
    public java.util.UUID getOwnerId() {
        return descriptorId.twincodeId;
    }

    /**
     * Whether the entry is the descriptor this item shows.
     */
    public boolean isDescribedBy(CacheEntry cacheEntry) {
        return cacheEntry instanceof DescriptorImpl && descriptorId.equals(((DescriptorImpl) cacheEntry).descriptorId);
    }

    /**
     * Whether the item may be grouped with the neighbouring items of the same sender.
     */
    public boolean isGroupable() {
        return true;
    }

    /**
     * Appends the fields every item has, one per line, for toString.
     */
    public void appendTo(StringBuilder stringBuilder) {
        stringBuilder.append(" type: ").append(type).append("\n");
        stringBuilder.append(" descriptorId: ").append(descriptorId).append("\n");
        stringBuilder.append(" createdTimestamp: ").append(createdTimestamp).append("\n");
        stringBuilder.append(" state: ").append(state).append("\n");
    }

    public void appendFields(StringBuilder stringBuilder) {
        appendTo(stringBuilder);
    }

    public String describe(Context context) {
        return this.content != null ? this.content : "";
    }

    /**
     * Its sender deleted it: the row shows the deleted state (5 of the rows' states), and its
     * deletion here, no longer the peer's, drops the row.
     */
    public void markDeleted() {
        this.deleted = true;
        this.status = 5;
        this.peerDeleteDate = 0L;
    }

    /**
     * A newer copy of the descriptor: its dates, state and reactions replace the item's.
     */
    public void update(CacheEntry entry) {
        Descriptor descriptor = (Descriptor) entry;
        this.timestamp = descriptor.updatedTimestamp > 0 ? descriptor.updatedTimestamp : this.timestamp;
        this.peerDeleteDate = descriptor.deletedTimestamp;
        // An edited message shows its new text.
        if (descriptor instanceof ObjectDescriptor && this.content != null) {
            this.content = ((ObjectDescriptor) descriptor).description;
        }
        // Its reactions, once the store has read them.
        if (descriptor.annotations != null) {
            this.annotations.clear();
            this.annotations.addAll(descriptor.annotations);
        }
        // Read (state 4): an ephemeral item counts down, and expires, from its read date.
        if (descriptor.readTime > 0) {
            this.state = 4;
            this.descriptor.readTime = descriptor.readTime;
        }
        setStatus(descriptor);
    }

    /**
     * The state that a row of ours shows (MessageViewHolder), from the descriptor's dates: sent (1),
     * received (2), read (3), or not sent (4, dates of -1). A peer's item, a deleted one and an
     * invitation, whose status is how far the peer got with it, keep theirs.
     */
    private void setStatus(Descriptor descriptor) {
        if (!isPeerItem() && !this.deleted && this.type != ItemType.INVITATION) {
            this.status = descriptor.sentTime < 0 ? 4 : descriptor.readTime > 0 ? 3 : descriptor.receivedTime > 0 ? 2 : 1;
        }
    }

    /**
     * Whether the item opens a group of rows from one peer, under a header with its name.
     */
    public boolean startsNewGroup() {
        return isPeerItem();
    }

    /**
     * Keeps only the corner bits of the mask.
     */
    public void shiftBottom(int mask) {
        this.corners &= mask;
    }

    /**
     * Adds the corner bits.
     */
    public void shiftTop(int bits) {
        this.corners |= bits;
    }

    // Cleared by the kinds of items that are never edited.
    public boolean editable = true;

    /**
     * Whether the list leaves the item out; every item is shown unless it says otherwise.
     */
    public boolean isSkipped() {
        return false;
    }

    /**
     * Whether the item is shown in the list: every item that the list does not leave out.
     */
    public boolean isVisible() {
        return !isSkipped();
    }

    // A conversation row: the screen that lists it and the group it opens, if any; a setting
    // row: whether it is switched on.
    public TwinmeActivity activity;
    public UUID groupId;
    public boolean enabled;
}
