/*
 * View holder for a peer's chat bubble in the call conversation. It finds the container and text
 * view, styles the text from Theme, and gives it a new peer-coloured rectangle background with
 * fixed padding and a maximum width. Long-press is wired to a context menu, and link taps go to an
 * opener.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.CallActivity;

public final class CallPeerMessageViewHolder extends MessageViewHolderBase {
    public final CallActivity activity;

    public CallPeerMessageViewHolder(CallActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.container = itemView.findViewById(R.id.call_activity_conversation_peer_message_item_layout_container);
        this.textView = itemView.findViewById(R.id.call_activity_conversation_peer_message_item_text);
        Theme.applyTextStyle(this.textView, Theme.textStyle);
        this.textView.setTextColor(Theme.textColor);
        this.textView.setLinkTextColor(Theme.textColor);
        this.textView.setPadding(MessageViewHolderBase.paddingHorizontal, MessageViewHolderBase.paddingVertical, MessageViewHolderBase.paddingHorizontal, MessageViewHolderBase.paddingVertical);
        this.textView.setMaxWidth(MessageViewHolderBase.maxWidth);
        this.background = new GradientDrawable();
        this.background.mutate();
        this.background.setColor(Theme.peerBubbleColor);
        this.background.setShape(GradientDrawable.RECTANGLE);
        this.textView.setBackground(this.background);
        TextView textView2 = this.textView;
        // The cast assumes the text view's parent supplies MarginLayoutParams; any other layout
        // params would throw ClassCastException here.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView2.getLayoutParams();
        marginLayoutParams.leftMargin = MessageViewHolderBase.marginStart;
        // The start margin gets the same value as the left margin, so the offset also holds under
        // right-to-left layout.
        marginLayoutParams.setMarginStart(marginLayoutParams.leftMargin);
        // Mode 2 and mode 1 choose the behaviour of these shared listener classes; the holder
        // itself is passed along with the activity.
        this.textView.setOnLongClickListener(new ContextMenuLongClickListener(this, activity, (byte) 2));
        this.textView.setMovementMethod(new LinkOpener(activity, (byte) 1));
    }
}
