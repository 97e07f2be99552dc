/*
 * Handles link taps and touches in conversation message text for three holder types, chosen by
 * kind. A tap on an ephemeral item goes to the holder's own click handling instead of the link.
 * Otherwise a link whose authority is invite.app.example opens the invitation screen, and any
 * other link goes to the activity's URL opener. Touch handling reads and clears the holder's
 * longPressed flag, so state is shared with the holder.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

public final class LinkTouchHandler extends UrlMovementMethod {

    /**
     * 0, 1 or any other value selects the holder cast used in both callbacks.
     */
    public final byte kind;

    /**
     * Supplies the listener, click handling and long-press flag. For kind 1 it must be a
     * ConversationPeerLinkItem, and for any kind other than 0 or 1 a PeerMessageViewHolder.
     */
    public final PhotoViewHolder holder;

    /**
     * Starts activities and opens URLs; kind 1 casts it to ConversationActivity.
     */
    public final ConversationItemBase activity;

    public LinkTouchHandler(PhotoViewHolder holder, ConversationItemBase activity, byte kind) {
        super((byte) 1);
        this.kind = kind;
        this.holder = holder;
        this.activity = activity;
    }

    // Invitation links are opened inside the app, any other link goes to an external viewer.
    @Override
    public final void onUrlClick(String url) {
        switch (this.kind) {
            case 0: {
                {
                    PhotoViewHolder ownerItem = holder;
                    // An ephemeral item doesn't follow the link; the tap counts as a click on the
                    // item.
                    if (ownerItem.listener.isEphemeral()) {
                        ownerItem.handleClick();
                        return;
                    }

                    Uri uri = Uri.parse(url);
                    // Only an exact authority match counts. A subdomain, or the null authority of
                    // a relative link, falls through to openUrl.
                    if ("invite.app.example".equals(uri.getAuthority())) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(uri);
                        intent.setClass(this.activity, AcceptInvitationActivity.class);
                        this.activity.startActivity(intent);
                        // Passing 0 for both arguments turns off the enter and exit animations for
                        // this transition.
                        this.activity.overridePendingTransition(0, 0);
                        return;
                    }

                    this.activity.openUrl(url);
                    return;
                }
            }
            case 1: {
                {
                    // Same flow as kind 0, but going through ConversationActivity and the
                    // peer-link item.
                    ConversationActivity conversationActivity = (ConversationActivity) activity;
                    PhotoViewHolder linkItem = (ConversationPeerLinkItem) holder;
                    if (linkItem.listener.isEphemeral()) {
                        linkItem.handleClick();
                        return;
                    }

                    Uri uri = Uri.parse(url);
                    if ("invite.app.example".equals(uri.getAuthority())) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(uri);
                        intent.setClass(conversationActivity, AcceptInvitationActivity.class);
                        conversationActivity.startActivity(intent);
                        conversationActivity.overridePendingTransition(0, 0);
                        return;
                    }

                    conversationActivity.openUrl(url);
                    return;
                }
            }
            default: {
                {
                    // Any other kind follows the same steps with a PeerMessageViewHolder.
                    PhotoViewHolder messageHolder = (PeerMessageViewHolder) holder;
                    if (messageHolder.listener.isEphemeral()) {
                        messageHolder.handleClick();
                        return;
                    }

                    Uri uri = Uri.parse(url);
                    if ("invite.app.example".equals(uri.getAuthority())) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(uri);
                        intent.setClass(this.activity, AcceptInvitationActivity.class);
                        this.activity.startActivity(intent);
                        this.activity.overridePendingTransition(0, 0);
                        return;
                    }

                    this.activity.openUrl(url);
                    return;
                }
            }
        }
    }

    // A touch release right after a long press must not also open the link.
    @Override
    public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                // The flag is cleared here, so only the first release after
                // a long press is swallowed.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    PhotoViewHolder ownerItem = holder;
                    if (ownerItem.longPressed) {
                        ownerItem.longPressed = false;
                        // Returning false without calling super leaves the release unhandled, so
                        // the link's click doesn't fire.
                        return false;
                    }
                }
                return super.onTouchEvent(textView, spannable, motionEvent);
            case 1:
                // Kind 1 and the default case apply the same rule to their own holder types.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    ConversationPeerLinkItem linkItem = (ConversationPeerLinkItem) holder;
                    if (linkItem.longPressed) {
                        linkItem.longPressed = false;
                        return false;
                    }
                }
                return super.onTouchEvent(textView, spannable, motionEvent);
            default:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    PeerMessageViewHolder messageHolder = (PeerMessageViewHolder) holder;
                    if (messageHolder.longPressed) {
                        messageHolder.longPressed = false;
                        return false;
                    }
                }
                return super.onTouchEvent(textView, spannable, motionEvent);
        }
    }
}
