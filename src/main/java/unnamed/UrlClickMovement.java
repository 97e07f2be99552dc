/*
 * Link movement for a TextView that reports a tapped link's URL to onUrlClick instead of opening
 * it. On the touch-up event it maps the touch point to a text offset and looks for a URLSpan
 * there. Every other action goes to LinkMovementMethod. Both kind values run the same steps.
 */
package unnamed;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class UrlClickMovement extends LinkMovementMethod {

    public final byte kind;

    public UrlClickMovement(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Stays true for touch-up, which is always reported as handled, even when no link is hit.
        boolean returnValue = true;
        switch(kind) {
            case 0: {
                int action = event.getAction();
                // LinkMovementMethod's own handling never sees the up event, so it does not open
                // links itself.
                if (action == MotionEvent.ACTION_UP) {
                    int x = (int)event.getX();
                    int y = (int)event.getY();

                    // Removing the padding and adding the scroll turns view coordinates into
                    // layout coordinates. The layout measures from the text's origin, not from the
                    // view's edge.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // Only the first URLSpan at that offset is reported when spans overlap.
                    URLSpan[] urls = buffer.getSpans(off, off, URLSpan.class);
                    if (urls.length != 0) {
                        onUrlClick(urls[0].getURL());
                    }
                } else {
                    // Down, move and cancel keep the parent's behavior, such as its handling of
                    // selection.
                    returnValue = super.onTouchEvent(widget, buffer, event);
                }
                break;
            }
            default: {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    int x = (int)event.getX();
                    int y = (int)event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    URLSpan[] urls = buffer.getSpans(off, off, URLSpan.class);
                    if (urls.length != 0) {
                        onUrlClick(urls[0].getURL());
                    }
                } else {
                    returnValue = super.onTouchEvent(widget, buffer, event);
                }
                break;
            }
        }
        return returnValue;
    }

    // Called with the URL of the link under the point where the touch ended.
    public abstract void onUrlClick(String url);
}
