/*
 * Catches the release of a touch on a text view, finds the link span under it and passes its url
 * to onUrlClick; other events, a view without layout or a tap off a link fall back to
 * LinkMovementMethod.
 */
package unnamed;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Moves through the links of a text and hands the url of a tapped link to onUrlClick instead of
 * opening it.
 */
public abstract class UrlMovementMethod extends LinkMovementMethod {
    public final byte mode;

    public UrlMovementMethod(byte mode) {
        this.mode = mode;
    }

    public abstract void onUrlClick(String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Padding is removed and scroll added: a tap at x 120 with left padding 16 and no scroll
        // reads as 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return super.onTouchEvent(widget, buffer, event);
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
        if (spans.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // With overlapping links only the first span found is used; returning true means
        // LinkMovementMethod never acts on this tap.
        onUrlClick(spans[0].getURL());
        return true;
    }
}
