/*
 * Builds an in-call chat panel and keeps its message list. The two-argument constructor inflates
 * the layout, styles the rounded container, the list, the text field and the send and close
 * buttons, and wires their clicks and text changes to listener objects. sendMessage posts the
 * typed text over the current call data and, on success, hands it to the calling activity's
 * messagesView. That view's addDescriptor wraps it as an own or peer item, and appendItem places
 * it in the shared messages list, adding name rows and adjusting spacing. MessageAdapter renders
 * straight from that list, so it only shows changes after notifyDataSetChanged.
 */
package org.evroren.twinme.ui.callActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.services.CallService;
import org.evroren.twinme.ui.CallActivity;

import unnamed.CacheEntry;
import unnamed.CallActivityActions;
import unnamed.CallDateItem;
import unnamed.CallDataHolder;
import unnamed.CommonUtils;
import unnamed.ConversationClickListener;
import unnamed.ConversationItem;
import unnamed.Theme;
import unnamed.DescriptorId;
import unnamed.MessageListItem;
import unnamed.ObjectDescriptor;
import unnamed.PeerMessageItem;
import unnamed.CallPeerMessageViewHolder;
import unnamed.Originator;
import unnamed.SearchTextWatcher;
import unnamed.SoundEvent;
import unnamed.SoundPlayer;

public class CallConversationView extends PercentRelativeLayout {

    /**
     * Fill colour of the rounded container behind the whole panel.
     */
    public static final int backgroundColor = Color.rgb(60, 60, 60);
    /**
     * Colour of the 3-pixel outline drawn around the text field.
     */
    public static final int strokeColor = Color.rgb(151, 151, 151);

    /**
     * Null when the one-argument constructor was used, which is why addDescriptor checks it before
     * scrolling.
     */
    @Nullable
    public RecyclerView recyclerView;

    /**
     * Set to a MessageAdapter bound to this view by the two-argument constructor.
     */
    public RecyclerView.Adapter<?> adapter;

    public EditText editText;

    /**
     * Must be assigned from outside before sendMessage runs or a peer row is created; neither
     * place checks it for null.
     */
    public CallActivityActions activity;

    public View sendView;

    /**
     * Backing list of the adapter, appended to by appendItem; the adapter reads it directly, so
     * edits only appear after a notify call.
     */
    public final ArrayList<ConversationItem> messages = new ArrayList<>();

    /**
     * All setup lives here; the one-argument constructor leaves every view field null.
     */
    public CallConversationView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.call_activity_conversation_view, this, true);

        // 14 dp turned into pixels with the system density; at density 3 this gives 42 px.
        // RoundRectShape takes eight values, an x and y radius for each of the four corners.
        float radius = 14.0f * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        View containerView = this.findViewById(R.id.call_activity_conversation_container_view);

        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        shapeDrawable.getPaint().setColor(backgroundColor);
        containerView.setBackground(shapeDrawable);

        this.recyclerView = this.findViewById(R.id.call_activity_conversation_list_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        this.adapter = new MessageAdapter(this);
        this.recyclerView.setAdapter(this.adapter);

        View sendContentView = this.findViewById(R.id.call_activity_conversation_content_send_view);
        // Theme ratios scale design units to the screen; with HEIGHT_RATIO 0.5 the send row is 40
        // px high.
        sendContentView.getLayoutParams().height = (int) (80 * Theme.HEIGHT_RATIO);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) sendContentView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (10 * Theme.HEIGHT_RATIO);
        marginLayoutParams.bottomMargin = (int) (20 * Theme.HEIGHT_RATIO);

        this.editText = this.findViewById(R.id.call_activity_conversation_edit_text);
        Theme.updateEditTextFont(this.editText, Theme.FONT_MEDIUM34);
        this.editText.setTextColor(Color.WHITE);
        this.editText.setHintTextColor(Theme.HINT_COLOR);
        ((ViewGroup.MarginLayoutParams) this.editText.getLayoutParams()).leftMargin = (int) (20 * Theme.WIDTH_RATIO);

        // Half of the 80-unit row height, so the text field's outline ends in full semicircles.
        float roundRadius = 80 * Theme.HEIGHT_RATIO * 0.5f;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(roundRadius);
        drawable.setStroke(3, strokeColor);
        this.editText.setBackground(drawable);

        this.editText.setPadding((int) (32 * Theme.WIDTH_RATIO), (int) (20 * Theme.HEIGHT_RATIO), (int) (32 * Theme.WIDTH_RATIO), (int) (20 * Theme.HEIGHT_RATIO));
        // The same listener class serves the text field, send and close views, built with tags 0,
        // 1 and 2 respectively.
        this.editText.setOnClickListener(new ConversationClickListener(this, (byte) 0));

        this.editText.addTextChangedListener(new SearchTextWatcher(this, (byte) 6));

        this.sendView = this.findViewById(R.id.call_activity_conversation_send_clickable_view);
        this.sendView.setOnClickListener(new ConversationClickListener(this, (byte) 1));
        this.sendView.getLayoutParams().height = (int) (80 * Theme.HEIGHT_RATIO);

        View roundedView = this.findViewById(R.id.call_activity_conversation_send_rounded_view);
        // Width and height are equal and the corner radius below is half of them, so the send
        // background is drawn as a circle.
        roundedView.getLayoutParams().width = roundedView.getLayoutParams().height = (int) (80 * Theme.HEIGHT_RATIO);

        roundRadius = 80 * Theme.HEIGHT_RATIO * 0.5f;
        float[] roundRadii = new float[]{roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius};
        shapeDrawable = new ShapeDrawable(new RoundRectShape(roundRadii, null, null));
        shapeDrawable.getPaint().setColor(Theme.SEND_COLOR);
        roundedView.setBackground(shapeDrawable);

        ImageView sendImageView = this.findViewById(R.id.call_activity_conversation_send_image_view);
        sendImageView.setColorFilter(Color.WHITE);
        sendImageView.getLayoutParams().height = (int) (30 * Theme.HEIGHT_RATIO);

        View closeView = this.findViewById(R.id.call_activity_conversation_close_view);
        closeView.setOnClickListener(new ConversationClickListener(this, (byte) 2));
        closeView.getLayoutParams().height = (int) (52 * Theme.HEIGHT_RATIO);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (24 * Theme.HEIGHT_RATIO);
        marginLayoutParams.rightMargin = (int) (12 * Theme.WIDTH_RATIO);
    }

    public CallConversationView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only dims the send button to half alpha for empty or whitespace-only text; clicks still
     * arrive, so sendMessage repeats the check.
     */
    public final void updateSendButton() {

        boolean emptyText = this.getSendText().trim().isEmpty();

        if (!emptyText) {
            this.sendView.setAlpha(1.0f);
        } else {
            this.sendView.setAlpha(0.5f);
        }
    }

    /**
     * Blank text is ignored, but the text actually sent is untrimmed. Without call data, without
     * messaging support, or when sendDescriptor returns false, nothing is shown, yet the field is
     * still cleared below.
     */
    public final void sendMessage() {

        if (!this.getSendText().trim().isEmpty()) {

            String text = this.editText.getText().toString();
            CallActivity callActivity = this.activity.activity;
            CallDataHolder call = CallService.getCallData();
            // Boolean.TRUE.equals also treats a null messagingSupported as unsupported.
            if (call != null && Boolean.TRUE.equals(call.messagingSupported)) {
                // incrementAndGet gives every sent message a fresh sequence number, for example 5
                // after 4, so ids from the same twincode do not repeat.
                DescriptorId descriptorId = new DescriptorId(0L, call.twincodeId, call.descriptorSequence.incrementAndGet());
                ObjectDescriptor descriptor = new ObjectDescriptor(descriptorId, 0L, 0L, null, text, true);
                if (call.sendDescriptor(descriptor)) {
                    Originator originator = callActivity.originator;
                    // With no originator, an empty name is passed for the name row.
                    String name = originator != null ? originator.getName() : "";
                    SoundPlayer.play(SoundEvent.SEND_MESSAGE, callActivity, callActivity.soundSettings);
                    callActivity.messageIndicatorView.setVisibility(View.VISIBLE);
                    callActivity.messageButtonImage.setImageDrawable(callActivity.getResources().getDrawable(R.drawable.call_message_icon, null));
                    // The item goes to the activity's messagesView with local and newItem both
                    // true, so it is listed as an own message and the list scrolls to the end.
                    callActivity.messagesView.addDescriptor(descriptor, true, true, name);
                }
            }

            this.editText.setText("");
        }
    }

    /**
     * Never returns null; a missing Editable reads as an empty string.
     */
    private String getSendText() {

        Editable editable = this.editText.getText();
        if (editable == null) {
            return "";
        } else {
            return editable.toString();
        }
    }

    /**
     * Entries that are not ObjectDescriptor are dropped. local chooses between an own item and a
     * peer item. With newItem false the list grows without a notify or scroll, so the caller must
     * refresh the adapter later.
     */
    public final void addDescriptor(@NonNull CacheEntry descriptor, boolean local, boolean newItem, @NonNull String name) {

        if (descriptor instanceof ObjectDescriptor) {
            ObjectDescriptor objectDescriptor = (ObjectDescriptor) descriptor;

            if (local) {
                appendItem(new MessageListItem(objectDescriptor, null), name);
            } else {
                appendItem(new PeerMessageItem(objectDescriptor, null), name);
            }
            if (newItem) {
                this.adapter.notifyDataSetChanged();
                RecyclerView recyclerView = this.recyclerView;
                if (recyclerView != null) {
                    // The list is non-empty after the append, so size() - 1 is always a valid last
                    // index.
                    recyclerView.scrollToPosition(this.messages.size() - 1);
                }
            }
        }
    }

    /**
     * Places an item at the end and adjusts spacing against the entry that
     * CommonUtils.getFromEnd(1, ...) returns. The very first item gets a name row only if it
     * starts a group.
     */
    public final void appendItem(@NonNull ConversationItem item, @NonNull String name) {

        final ArrayList<ConversationItem> messages = this.messages;

        if (messages.isEmpty()) {
            if (item.startsNewGroup()) {
                messages.add(new CallDateItem(0L, name));
            }
            messages.add(item);
            return;
        }

        // When this is null, no spacing changes are made and no name row is added.
        ConversationItem nextToLast = (ConversationItem) CommonUtils.getFromEnd(1, messages);
        if (nextToLast != null) {
            // Four cases by whether the new item and the neighbour start a group: neither does
            // gives bottom shifts of -37 and -19; only the neighbour does gives top shifts of 40
            // and 36; only the item does gives top shifts of 36 and 33; both do gives bottom
            // shifts of -41 and -18.
            if (!item.startsNewGroup()) {
                if (!nextToLast.startsNewGroup()) {
                    nextToLast.shiftBottom(-37);
                    item.shiftBottom(-19);
                } else {
                    nextToLast.shiftTop(40);
                    item.shiftTop(36);
                }
            } else if (!nextToLast.startsNewGroup()) {
                nextToLast.shiftTop(36);
                item.shiftTop(33);
            } else {
                nextToLast.shiftBottom(-41);
                item.shiftBottom(-18);
            }
        }

        // A name row goes before a group-starting item unless the neighbour also starts a group
        // with an equal descriptorId; for example, a neighbour that does not start a group always
        // gets a name row after it.
        if (item.startsNewGroup() && nextToLast != null && (!nextToLast.startsNewGroup() || !nextToLast.descriptor.descriptorId.equals(item.descriptor.descriptorId))) {
            messages.add(new CallDateItem(0L, name));
        }
        messages.add(item);
    }

    /**
     * The rows of the chat: the peer's messages in their bubble (CallPeerMessageViewHolder), our own
     * message's text and the name over a group.
     */
    public static final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Read live on every call, for both the messages list and the activity used by peer rows.
         */
        private final CallConversationView conversationView;

        public MessageAdapter(@NonNull CallConversationView conversationView) {
            this.conversationView = conversationView;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 for peer messages and 0 for everything else, own messages and name rows
            // alike; onCreateViewHolder relies on these two values.
            return this.conversationView.messages.get(position) instanceof PeerMessageItem ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Peer rows need conversationView.activity to be set, since its activity is passed to
            // the holder.
            if (viewType == 1) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new CallPeerMessageViewHolder(this.conversationView.activity.activity, inflater.inflate(R.layout.call_activity_conversation_peer_message_item, parent, false));
            }
            // Own messages and name rows share a plain white TextView with no layout parameters
            // set here.
            TextView textView = new TextView(parent.getContext());
            textView.setTextColor(Color.WHITE);
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ConversationItem item = this.conversationView.messages.get(position);
            // This holder is only created for type 1, that is for PeerMessageItem positions, which
            // is what the cast relies on.
            if (holder instanceof CallPeerMessageViewHolder) {
                ((CallPeerMessageViewHolder) holder).textView.setText(((PeerMessageItem) item).objectDescriptor.description);
                return;
            }
            String text;
            // Any other item here must be a CallDateItem, or the cast throws ClassCastException.
            if (item instanceof MessageListItem) {
                text = ((MessageListItem) item).message.description;
            } else {
                text = ((CallDateItem) item).getName();
            }
            ((TextView) holder.itemView).setText(text);
        }

        @Override
        public int getItemCount() {
            // Matches the list size at the moment the adapter asks, so additions count only after
            // a notify.
            return this.conversationView.messages.size();
        }
    }
}
