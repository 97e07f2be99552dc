/*
 * Handles touches on links inside a conversation message's TextView. onTouchEvent first lets the
 * owning view holder swallow one ACTION_UP while its isLoading flag is set. Otherwise
 * handleLinkClick maps the touch to a text offset and looks for a URLSpan there. If the holder's
 * listener reports ephemeral, the click goes to the holder. If not, the URL opens: links whose
 * authority is the invitation host go to AcceptInvitationActivity with no transition animation,
 * and any other link goes to a generic VIEW intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

public final class ConversationLinkMovementMethod extends LinkMovementMethod {
    public final ConversationActivity activity;
    public final LinkItemViewHolder owner;

    public ConversationLinkMovementMethod(LinkItemViewHolder linkItemViewHolder, ConversationActivity conversationActivity) {
        super();
        this.owner = linkItemViewHolder;
        this.activity = conversationActivity;
    }

    public final boolean handleLinkClick(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        // Every action but ACTION_UP gets the default link handling.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(textView, spannable, motionEvent);
        }
        // Moves the touch point from view coordinates into layout coordinates by removing padding
        // and adding scroll, e.g. touch x 50 with left padding 10 and scrollX 5 gives 45.
        int x = ((int) motionEvent.getX()) - textView.getTotalPaddingLeft();
        int y = ((int) motionEvent.getY()) - textView.getTotalPaddingTop();
        int scrollX = x + textView.getScrollX();
        int scrollY = y + textView.getScrollY();
        Layout layout = textView.getLayout();
        int offsetForHorizontal = layout.getOffsetForHorizontal(layout.getLineForVertical(scrollY), scrollX);
        // A zero-length range at the offset returns the spans that cover that character; when
        // several overlap, only the first one is acted on.
        URLSpan[] uRLSpanArr = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, URLSpan.class);
        if (uRLSpanArr.length != 0) {
            String url = uRLSpanArr[0].getURL();
            LinkItemViewHolder linkItemViewHolder = this.owner;
            if (linkItemViewHolder.listener.isEphemeral()) {
                linkItemViewHolder.handleClick();
            } else {
                Uri uri = Uri.parse(url);
                if ("invite.app.example".equals(uri.getAuthority())) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    intent.setClass(this.activity, AcceptInvitationActivity.class);
                    ConversationActivity conversationActivity = this.activity;
                    conversationActivity.startActivity(intent);
                    conversationActivity.overridePendingTransition(0, 0);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    this.activity.startActivity(intent);
                }
            }
        }
        // Any ACTION_UP is reported as consumed, even when no link lies under the touch.
        return true;
    }

    @Override // android.text.method.LinkMovementMethod
    public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            LinkItemViewHolder linkItemViewHolder = this.owner;
            // Clearing the flag means one loading state swallows exactly one ACTION_UP; returning
            // false leaves that event unconsumed.
            if (linkItemViewHolder.isLoading) {
                linkItemViewHolder.isLoading = false;
                return false;
            }
        }
        return handleLinkClick(textView, spannable, motionEvent);
    }
}
