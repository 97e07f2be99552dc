/*
 * Feeds a RecyclerView in one of two modes chosen by the constructor. On the item screen each row
 * is an ItemDescriptor and clicks go to InfoItemActivity; on the conversation screen each row
 * after a header is a ConversationItem bound by the conversation's holders. The conversation field
 * is the switch that each mode-dependent method tests first, and activity is set only in the other
 * mode. getItemViewType picks a view-type number from the row's kind, onCreateViewHolder builds
 * the holder for that number, onBindViewHolder fills it, and onViewRecycled stops what a bound row
 * started.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;
import java.util.Objects;

import mobi.skred.app.R;

import org.evroren.twinme.ui.InfoItemActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.utils.AvatarView;
import org.evroren.twinme.utils.EphemeralView;

import unnamed.ActionClickListener4;
import unnamed.AppSettings;
import unnamed.CallConversationItem;
import unnamed.AudioItemViewHolder;
import unnamed.ClipboardHelper;
import unnamed.ConversationItem;
import unnamed.DescriptorId;
import unnamed.ConversationItemHolder;
import unnamed.ConversationPeerLinkItem;
import unnamed.FileItemViewHolder;
import unnamed.ImageConversationItem;

import unnamed.InfoCopyItemHolder;
import unnamed.InfoDateViewHolder;
import unnamed.InfoFileViewHolder;
import unnamed.InfoItemViewHolder;
import unnamed.InvitationItemHolder;
import unnamed.ItemCountDownTimer;
import unnamed.ItemType;
import unnamed.ItemVisibilityViewHolder;
import unnamed.PeerItemViewHolder;
import unnamed.LinkItemViewHolder;
import unnamed.LocationItemHolder;
import unnamed.ObjectDescriptor;
import unnamed.PeerAudioItemViewHolder;
import unnamed.PeerCallViewHolder;
import unnamed.PeerImageItem;
import unnamed.PeerInvitationContactItemViewHolder;
import unnamed.PeerInvitationItemViewHolder;
import unnamed.PeerLocationViewHolder;
import unnamed.PeerLocationMapViewHolder;
import unnamed.PeerMessageViewHolder;
import unnamed.PeerPollItemViewHolder;
import unnamed.PhotoViewHolder;
import unnamed.PollItemViewHolder;
import unnamed.RoundedBitmapTransform;
import unnamed.StatusUtils;
import unnamed.Theme;
import unnamed.TypedInfoItem;
import unnamed.VideoConversationViewHolder;

/**
 * The rows of the item screen: its date, the item, labels, copy and share actions, reply,
 * reactions and delivery steps; clicks go to the screen as its listener.
 */
public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The item screen uses TEXT, ACTION, STATUS and DATE (0, 1, 2 and 16), and the conversation
     * screen uses 3 to 23 without 16. Because the two sets never meet, onCreateViewHolder can test
     * some conversation-only types before it checks the mode. A new type needs a number of its own
     * and a case in both getItemViewType and onCreateViewHolder.
     */
    private static final int TEXT = 0;
    private static final int ACTION = 1;
    private static final int STATUS = 2;
    private static final int CONVERSATION_ITEM = 3;
    private static final int CONVERSATION_HEADER = 4;
    private static final int CONVERSATION_PEER_MESSAGE = 5;
    private static final int CONVERSATION_PEER_LOCATION = 6;
    private static final int CONVERSATION_LOCATION = 7;
    private static final int CONVERSATION_PEER_VIDEO = 8;
    private static final int CONVERSATION_LINK = 9;
    private static final int CONVERSATION_PEER_LINK = 10;
    private static final int CONVERSATION_FILE = 11;
    private static final int CONVERSATION_POLL = 12;
    private static final int CONVERSATION_PEER_CALL = 13;
    private static final int CONVERSATION_INVITATION = 14;
    private static final int CONVERSATION_PEER_INVITATION_CONTACT = 15;
    private static final int DATE = 16;
    private static final int CONVERSATION_PEER_COORDINATES = 17;
    private static final int CONVERSATION_INVITATION_CONTACT = 18;
    private static final int CONVERSATION_PEER_POLL = 19;
    private static final int CONVERSATION_PEER_INVITATION = 20;
    private static final int CONVERSATION_PEER_FILE = 21;
    private static final int CONVERSATION_AUDIO = 22;
    private static final int CONVERSATION_PEER_AUDIO = 23;

    /**
     * Target of the item screen's clicks and the context for its inflater and strings. It is null
     * in conversation mode, where no path reads it.
     */
    @Nullable
    private final InfoItemActivity activity;
    /**
     * Read by index and cast by mode: ItemDescriptor rows on the item screen, ConversationItem
     * rows on the conversation screen. The adapter keeps the caller's list and only reads it, so
     * the caller must notify the adapter after it changes the list.
     */
    @NonNull
    private final List<?> items;
    /**
     * The row the screen is about. It is compared by reference, so only that very object gets the
     * message colour, the long press and onItemClick.
     */
    @Nullable
    private final ItemDescriptor item;
    /**
     * Whether status rows may show their time. It is read only when binding status rows.
     */
    private final boolean displayDate;
    /** The conversation screen whose items the list shows; null on the item screen. */
    @Nullable
    private final ConversationActivity conversation;
    /** The conversation's header row, before its items. */
    private final TypedInfoItem header = new TypedInfoItem(ItemType.HEADER, ConversationItem.DEFAULT_DESCRIPTOR_ID, 0L, (byte) 1);

    /**
     * Item-screen mode has no header and no stable ids, so row i is items.get(i).
     */
    public ItemAdapter(@NonNull InfoItemActivity activity, @NonNull List<?> items, @NonNull ItemDescriptor item, boolean displayDate) {

        this.activity = activity;
        this.items = items;
        this.item = item;
        this.displayDate = displayDate;
        this.conversation = null;
    }

    /**
     * The conversation screen's list: the kinds of items that have a row holder take their own
     * rows, each other item is a bubble of its text, the peer's at the start, ours at the end; a
     * long press opens the item's menu. The header row comes first, covered as the other rows
     * while an item's menu is open, so item i is row i + 1, as the conversation's tasks notify it.
     */
    public ItemAdapter(@NonNull ConversationActivity conversation, @NonNull List<?> items, @Nullable ItemDescriptor item, boolean displayDate) {

        this.activity = null;
        this.items = items;
        this.item = item;
        this.displayDate = displayDate;
        this.conversation = conversation;
        // Stable ids are turned on only here, so RecyclerView consults getItemId only in
        // conversation mode.
        setHasStableIds(true);
    }

    /**
     * A conversation's row is known by its item's descriptor, so the list drawn again keeps each
     * row's holder (a voice message plays on).
     */
    @Override
    public long getItemId(int position) {

        // Row 0 takes the header's descriptor id, and row p takes that of the item at p - 1. The
        // id packs the twincode's hash into the upper 32 bits and the low 32 bits of the sequence
        // id into the lower half: hash 0x00000002 with sequence 7 gives 0x0000000200000007. The
        // mask keeps a negative or wide sequence from filling the upper half, and Objects.hashCode
        // turns a null twincode into 0.
        DescriptorId id = position == 0 ? this.header.descriptorId : ((ConversationItem) this.items.get(position - 1)).descriptorId;
        return (long) Objects.hashCode(id.twincodeId) << 32 | (id.sequenceId & 0xffffffffL);
    }

    /**
     * Gives the loaded reactions to the reaction row and redraws it.
     */
    public void updateReactions(@NonNull List<?> reactions) {

        // Each ReactionItem in the list is handed the same reaction list and its row is redrawn.
        // Items of any other class are left untouched.
        for (int position = 0; position < this.items.size(); position++) {
            if (this.items.get(position) instanceof ReactionItem) {
                ((ReactionItem) this.items.get(position)).setReactions(reactions);
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public int getItemCount() {

        // One extra row for the header on the conversation screen, so with no items that screen
        // still shows the header alone.
        return this.conversation != null ? this.items.size() + 1 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Conversation rows take their kind from ConversationItem.type, while item-screen rows
        // take it from ItemDescriptor.getType() below.
        if (this.conversation != null) {
            if (position == 0) {
                return CONVERSATION_HEADER;
            }
            // The kinds that have their own rows; the others are a bubble of their text.
            switch (((ConversationItem) this.items.get(position - 1)).type) {
                case PEER_MESSAGE:
                    return CONVERSATION_PEER_MESSAGE;
                case PEER_LOCATION:
                    // Without the map (its setting off, or the map failing), the place's coordinates.
                    return AppSettings.showLocationMap.getBoolean() && this.conversation.getMapError() == null ? CONVERSATION_PEER_LOCATION : CONVERSATION_PEER_COORDINATES;
                case LOCATION:
                    return CONVERSATION_LOCATION;
                case PEER_VIDEO:
                    return CONVERSATION_PEER_VIDEO;
                case LINK:
                    return CONVERSATION_LINK;
                case PEER_LINK:
                    return CONVERSATION_PEER_LINK;
                case FILE:
                    return CONVERSATION_FILE;
                case PEER_FILE:
                    return CONVERSATION_PEER_FILE;
                case POLL:
                    return CONVERSATION_POLL;
                case PEER_CALL:
                    return CONVERSATION_PEER_CALL;
                case INVITATION:
                    return CONVERSATION_INVITATION;
                case PEER_INVITATION_CONTACT:
                    return CONVERSATION_PEER_INVITATION_CONTACT;
                case INVITATION_CONTACT:
                    return CONVERSATION_INVITATION_CONTACT;
                case PEER_POLL:
                    return CONVERSATION_PEER_POLL;
                case PEER_INVITATION:
                    return CONVERSATION_PEER_INVITATION;
                case AUDIO:
                    return CONVERSATION_AUDIO;
                case PEER_AUDIO:
                    return CONVERSATION_PEER_AUDIO;
                // Kinds without a case, such as IMAGE, PEER_IMAGE, VIDEO or CALL, become the
                // code-built text bubble.
                default:
                    return CONVERSATION_ITEM;
            }
        }
        // COPY and SHARE share one action layout and are told apart at bind time by their icon.
        // Every kind not named here, the item itself and REPLY included, is a plain text row.
        ItemDescriptor row = (ItemDescriptor) this.items.get(position);
        switch (row.getType()) {
            case COPY:
            case SHARE:
                return ACTION;
            case STATUS:
                return STATUS;
            case DATE:
                return DATE;
            default:
                return TEXT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The header, the bubble and the next three types are produced only in conversation mode,
        // so this.conversation is set whenever they are built here, ahead of the mode check
        // further down.
        if (viewType == CONVERSATION_HEADER) {
            return new ItemVisibilityViewHolder(this.conversation, LayoutInflater.from(this.conversation).inflate(R.layout.base_item_activity_header_item, parent, false), R.id.base_item_activity_header_item_overlay_view);
        }
        if (viewType == CONVERSATION_ITEM) {
            // The bubble is built in code rather than inflated. Child 0 is the ephemeral dial,
            // child 1 the text and child 2 the state icon. onBindViewHolder, reset and
            // onViewRecycled find them by these indexes, so their order must not change.
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 8 dp turned into pixels. At density 2.0 the padding is 16 px, the dial is 48 px
            // square and the state icon is 32 px square.
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            // An ephemeral item's row shows the dial of the other rows before its text.
            LinearLayout row = new LinearLayout(parent.getContext());
            // The row takes the full-width, wrap-content params first made for the text. The text
            // then gets LinearLayout params with weight 1 when it is added, so it fills whatever
            // the dial and the state icon leave.
            row.setLayoutParams(textView.getLayoutParams());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(new EphemeralView(parent.getContext()), padding * 3, padding * 3);
            row.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Then the item's state, as our other rows show it.
            row.addView(new AvatarView(parent.getContext()), padding * 2, padding * 2);
            // A row of the conversation, as the other rows: the swipe to reply takes its item.
            return new PhotoViewHolder(this.conversation, row) {
                // onViewRecycled calls this. Clearing the tag matters because bind starts a
                // countdown only when the dial has no tag.
                @Override
                public void reset() {
                    // Its countdown, the dial's tag, stops.
                    if (row.getChildAt(0).getTag() != null) {
                        ((ItemCountDownTimer) row.getChildAt(0).getTag()).cancel();
                        row.getChildAt(0).setTag(null);
                    }
                }
            };
        }
        // Peer messages, the peer's location map and peer contact invitations have layouts of
        // their own. The map holder is built only while getItemViewType finds the map shown.
        if (viewType == CONVERSATION_PEER_MESSAGE) {
            return new PeerMessageViewHolder(this.conversation, LayoutInflater.from(this.conversation).inflate(R.layout.base_item_activity_peer_message_item, parent, false));
        }
        if (viewType == CONVERSATION_PEER_LOCATION) {
            return new PeerLocationMapViewHolder(this.conversation, LayoutInflater.from(this.conversation).inflate(R.layout.base_item_activity_peer_location_item, parent, false), true, true);
        }
        if (viewType == CONVERSATION_PEER_INVITATION_CONTACT) {
            return new PeerInvitationContactItemViewHolder(this.conversation, LayoutInflater.from(this.conversation).inflate(R.layout.base_item_activity_peer_invitation_contact_item, parent, false));
        }
        // The remaining conversation types. The item screen skips this block and uses the
        // activity's inflater below.
        if (this.conversation != null) {
            LayoutInflater inflater = LayoutInflater.from(this.conversation);
            switch (viewType) {
                case CONVERSATION_PEER_COORDINATES:
                    return new PeerLocationViewHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_peer_location_coordinates_item, parent, false));
                case CONVERSATION_LOCATION:
                    return new LocationItemHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_location_item, parent, false));
                case CONVERSATION_PEER_VIDEO:
                    return new VideoConversationViewHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_peer_video_item, parent, false), true, true);
                case CONVERSATION_LINK:
                    return new LinkItemViewHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_link_item, parent, false));
                case CONVERSATION_PEER_LINK:
                    return new ConversationPeerLinkItem(this.conversation, inflater.inflate(R.layout.base_item_activity_peer_link_item, parent, false));
                case CONVERSATION_FILE:
                    return new FileItemViewHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_file_item, parent, false), true, true);
                case CONVERSATION_PEER_FILE:
                    // The peer's file opens on a tap and is marked read.
                    FileItemViewHolder peerFile = new FileItemViewHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_file_item, parent, false), true, true);
                    peerFile.fileView.setOnClickListener(new ActionClickListener4(peerFile, this.conversation, (byte) 2));
                    return peerFile;
                case CONVERSATION_POLL:
                    return new PollItemViewHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_poll_item, parent, false));
                case CONVERSATION_INVITATION:
                    return new ConversationItemHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_invitation_item, parent, false), true, true);
                case CONVERSATION_INVITATION_CONTACT:
                    return new InvitationItemHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_invitation_contact_item, parent, false), R.id.base_item_activity_invitation_contact_item_name_view);
                case CONVERSATION_PEER_POLL:
                    return new PeerPollItemViewHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_peer_poll_item, parent, false));
                case CONVERSATION_PEER_INVITATION:
                    return new PeerInvitationItemViewHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_peer_invitation_item, parent, false));
                case CONVERSATION_AUDIO:
                    return new AudioItemViewHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_audio_item, parent, false));
                case CONVERSATION_PEER_AUDIO:
                    return new PeerAudioItemViewHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_audio_item, parent, false));
                // Only CONVERSATION_PEER_CALL reaches this default, since every other conversation
                // type has a case here or was handled above.
                default:
                    return new PeerCallViewHolder(this.conversation, inflater.inflate(R.layout.base_item_activity_peer_call_item, parent, false), true, true);
            }
        }
        // Item-screen mode, where TEXT falls to the default holder.
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        switch (viewType) {
            case ACTION:
                return new InfoCopyItemHolder(this.activity, inflater.inflate(R.layout.info_item_copy_item, parent, false));
            // STATUS rows get the InfoDateViewHolder and DATE rows the InfoItemViewHolder.
            // onBindViewHolder tells them apart by holder class, so the pairing here and the casts
            // there must stay in step.
            case STATUS:
                return new InfoDateViewHolder(this.activity, inflater.inflate(R.layout.info_item_date_item, parent, false));
            case DATE:
                return new InfoItemViewHolder(this.activity, inflater.inflate(R.layout.info_item_icon_item, parent, false));
            default:
                return new InfoFileViewHolder(this.activity, inflater.inflate(R.layout.info_item_text_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (this.conversation != null) {
            // Row 0 is the header, and every other row p binds items.get(p - 1).
            if (position == 0) {
                ((ItemVisibilityViewHolder) holder).bind(this.header);
                return;
            }
            final ConversationItem conversationItem = (ConversationItem) this.items.get(position - 1);
            // The long press is set on every bind, so a reused holder always passes its current
            // item to onAttach.
            holder.itemView.setOnLongClickListener(view -> {
                this.conversation.onAttach(conversationItem);
                return true;
            });
            // Holders of the PeerItemViewHolder family bind themselves. Any other conversation
            // holder is cast to PhotoViewHolder, so a new holder class must be one of the two.
            if (holder instanceof PeerItemViewHolder) {
                ((PeerItemViewHolder) holder).onBind(conversationItem);
                return;
            }
            ((PhotoViewHolder) holder).bind(conversationItem);
            // Only the code-built bubble goes on from here; each inflated holder has finished with
            // its own bind.
            if (holder.getItemViewType() != CONVERSATION_ITEM) {
                return;
            }
            TextView textView = (TextView) ((ViewGroup) holder.itemView).getChildAt(1);
            // An ephemeral item counts down once read (state 4), as the other rows do.
            EphemeralView ephemeralView = (EphemeralView) ((ViewGroup) holder.itemView).getChildAt(0);
            // Hiding the dial for items that are not ephemeral also clears it from a reused
            // bubble.
            ephemeralView.setVisibility(conversationItem.isEphemeral() ? View.VISIBLE : View.GONE);
            // A countdown starts only for an ephemeral item in that state whose dial holds no
            // timer yet. The started timer is kept as the dial's tag, so later binds of the same
            // holder start no second one until recycling clears the tag. In the other cases the
            // dial is drawn full.
            if (conversationItem.isEphemeral() && ephemeralView.getTag() == null && conversationItem.state == 4) {
                ephemeralView.setTag(new ItemCountDownTimer(holder, conversationItem.expireTimeout, (byte) 12).start());
            } else {
                ephemeralView.setProgress(1.0f);
            }
            // A call of ours has no row of its own: its bubble tells its kind and length.
            textView.setText(conversationItem instanceof CallConversationItem ? new CallItem(((CallConversationItem) conversationItem).callDescriptor).getText(this.conversation)
                    : conversationItem.content != null ? conversationItem.content : "");
            // A reply shows the text that it answers above its own, in the reply's colour, as the peer's reply does.
            if (conversationItem.replyTo instanceof ObjectDescriptor) {
                // The quoted description and a line break are coloured first, and then the
                // bubble's own text is appended after them.
                SpannableStringBuilder text = new SpannableStringBuilder(((ObjectDescriptor) conversationItem.replyTo).description).append('\n');
                text.setSpan(new ForegroundColorSpan(Theme.replyTextColor), 0, text.length(), 0);
                textView.setText(text.append(textView.getText()));
            }
            textView.setGravity(conversationItem.isPeerItem() ? Gravity.START : Gravity.END);
            // Our item's state, as MessageViewHolder draws it: sent, received, not sent or deleted; read, the peer's avatar. A call shows none.
            AvatarView stateView = (AvatarView) ((ViewGroup) holder.itemView).getChildAt(2);
            // A call is forced to index 0. Any other item's index from StatusUtils.toIndex picks
            // from the eight-entry table on the next line, so it must fall in 0 to 7. Indexes 0, 3
            // and 6 set no background; 3 and 6 load the contact's avatar instead, and only 0 hides
            // the view. Example: 2 shows received_state, and 6 an empty background with the
            // avatar.
            int status = conversationItem.type == ItemType.CALL ? 0 : StatusUtils.toIndex(conversationItem.status);
            stateView.setBackgroundResource(new int[]{0, R.drawable.sending_state, R.drawable.received_state, 0, R.drawable.not_sent_state, R.drawable.deleted_state, 0, R.drawable.deleted_state}[status]);
            // Cleared before any fetch, so a reused holder drops the avatar its last row showed.
            stateView.setImageBitmap(null);
            if (status == 3 || status == 6) {
                this.conversation.fetchContact(null, avatar -> stateView.setImageBitmap((Bitmap) avatar));
            }
            stateView.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
            // A picture, ours or the peer's, shows its thumbnail, its file under the files folder, as the full screen opens it; a selected row the other rows' check mark.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(conversationItem.selected ? this.conversation.getDrawable(android.R.drawable.checkbox_on_background) : null, null, conversationItem instanceof ImageConversationItem || conversationItem instanceof PeerImageItem ? ClipboardHelper.loadScaledDrawable(this.conversation,
                    Theme.thumbnailWidth, Theme.thumbnailHeight, new File(this.conversation.getFilesDir(), conversationItem.getPath()).getPath()) : null, null);
            textView.setSelected(conversationItem.selected);
            // In selection mode a tap selects the row, as on the other rows; else a tap on an image or a video opens it full screen, as the conversation's media rows do.
            ItemType type = conversationItem.type;
            // Media means our image or video or the peer's. In selection mode every tap sends the
            // item to onUnbind instead. When neither case applies the listener is set to null,
            // which also removes one a reused holder kept from its last row.
            boolean media = type == ItemType.IMAGE || type == ItemType.PEER_IMAGE || type == ItemType.VIDEO || type == ItemType.PEER_VIDEO;
            holder.itemView.setOnClickListener(this.conversation.isSelectMode() ? view -> this.conversation.onUnbind(conversationItem)
                    : media ? view -> this.conversation.showFullscreenMedia(conversationItem.descriptorId) : null);
            return;
        }
        // Item-screen mode. The row's text is computed once, with the activity as context, and
        // used by the action, status and text holders; the date holder formats its own.
        final ItemDescriptor row = (ItemDescriptor) this.items.get(position);
        String text = row.getText(this.activity);
        if (holder instanceof InfoCopyItemHolder) {
            InfoCopyItemHolder actionHolder = (InfoCopyItemHolder) holder;
            actionHolder.textView.setText(text);
            // ACTION rows are only COPY or SHARE, so any row that is not COPY gets the share icon.
            actionHolder.imageView.setImageResource(row.getType() == ItemDescriptor.Kind.COPY ? R.drawable.abc_ic_menu_copy_mtrl_am_alpha : R.drawable.abc_ic_menu_share_mtrl_alpha);
        } else if (holder instanceof InfoItemViewHolder) {
            // The item's date: its day, then its time.
            InfoItemViewHolder dateHolder = (InfoItemViewHolder) holder;
            // DateItem overrides getCreatedTimestamp with its own time. The day with its year goes
            // to the text view and the time to the date view.
            long timestamp = row.getCreatedTimestamp();
            dateHolder.imageView.setImageResource(android.R.drawable.ic_menu_today);
            dateHolder.textView.setText(DateUtils.formatDateTime(this.activity, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            dateHolder.dateView.setText(DateUtils.formatDateTime(this.activity, timestamp, DateUtils.FORMAT_SHOW_TIME));
        } else if (holder instanceof InfoDateViewHolder) {
            InfoDateViewHolder statusHolder = (InfoDateViewHolder) holder;
            StatusItem statusItem = (StatusItem) row;
            statusHolder.nameView.setText(text);
            if (statusItem.getAvatar() != null) {
                statusHolder.avatarView.setImageData(this.activity, null, new RoundedBitmapTransform(statusItem.getAvatar(), 0.5f));
            }
            // Without the date capability of the contact, the steps show no time.
            long timestamp = statusItem.getTimestamp();
            // The time shows only when the adapter was built with displayDate and the step's
            // timestamp is above 0. Otherwise the text is emptied, so a reused holder shows no old
            // time. Example: displayDate true with timestamp 0 gives an empty date.
            statusHolder.dateView.setText(this.displayDate && timestamp > 0 ? DateUtils.formatDateTime(this.activity, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME) : "");
        } else {
            InfoFileViewHolder textHolder = (InfoFileViewHolder) holder;
            textHolder.textView.setText(text);
            // Text rows never show their icon.
            textHolder.iconView.setVisibility(View.GONE);
            // Identity test: only the screen's own item takes the appearance's text colour for the
            // peer's side or ours.
            if (row == this.item) {
                // The item itself takes the text colour of its conversation's messages.
                textHolder.textView.setTextColor(this.activity.getAppearance().getTextColor(row.isPeerItem()));
            }
        }
        // Every item-screen row gets a click listener, and onClick decides what, if anything, a
        // tap does. Only the item row gets a long press, which goes to onItemLongPress.
        holder.itemView.setOnClickListener(view -> onClick(row));
        if (row == this.item) {
            holder.itemView.setOnLongClickListener(view -> {
                this.activity.onItemLongPress(row);
                return true;
            });
        }
    }

    /**
     * A row given back for another item drops what it showed (its link's preview, its timers).
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {

        // Peer holders unbind, and other conversation holders reset.
        if (holder instanceof PeerItemViewHolder) {
            ((PeerItemViewHolder) holder).unbind();
        } else if (holder instanceof PhotoViewHolder) {
            ((PhotoViewHolder) holder).reset();
            // For a bubble row the dial's timer is also cancelled and its tag cleared, so the next
            // item bound to this holder starts a countdown of its own.
            View ephemeralView = holder.getItemViewType() == CONVERSATION_ITEM ? ((ViewGroup) holder.itemView).getChildAt(0) : null;
            if (ephemeralView != null && ephemeralView.getTag() instanceof ItemCountDownTimer) {
                ((ItemCountDownTimer) ephemeralView.getTag()).cancel();
                ephemeralView.setTag(null);
            }
        }
    }

    private void onClick(@NonNull ItemDescriptor row) {

        // COPY, SHARE and REPLY hand the activity a descriptor id: the row's own id for copy and
        // share, and the replied-to id for reply.
        switch (row.getType()) {
            case COPY:
                this.activity.onCopyItem(row.getDescriptorId());
                break;
            case SHARE:
                this.activity.onShareItem(row.getDescriptorId());
                break;
            case REPLY:
                this.activity.onReplyClick(((ReplyItem) row).getReplyToDescriptorId());
                break;
            default:
                // TwincodeItem and InvitationItem rows open themselves first, so if the screen's
                // item is one of them it goes to its own open rather than onItemClick. Any other
                // row that is not the item does nothing on a tap.
                if (row instanceof TwincodeItem) {
                    ((TwincodeItem) row).open();
                } else if (row instanceof InvitationItem) {
                    ((InvitationItem) row).open();
                } else if (row == this.item) {
                    this.activity.onItemClick(row);
                }
                break;
        }
    }
}
