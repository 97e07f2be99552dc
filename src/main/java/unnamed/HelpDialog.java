/*
 * Shows HTML help text in a dialog whose links are rerouted. Each URLSpan is replaced by a
 * LinkClickSpan that holds this dialog and the original span. The text sits in a padded TextView
 * that can take taps on links.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * A help text over its screen; its links go through LinkClickSpan, which acts on the screen that
 * the selection handler names.
 */
public final class HelpDialog extends Dialog {

    public final SpaceSelectionHandler selectionHandler;
    public final TextView textView;

    public HelpDialog(Context context, SpaceSelectionHandler selectionHandler, String html) {
        super(context);
        this.selectionHandler = selectionHandler;
        // The text is copied into a SpannableStringBuilder so its spans can be swapped.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            // The new span covers the same range, and removing the URLSpan leaves LinkClickSpan as
            // the only span over the link.
            text.setSpan(new LinkClickSpan(this, span), text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.removeSpan(span);
        }
        this.textView = new TextView(context);
        // The padding is 16 density units in pixels, so a density of 2.0 gives 32 pixels.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        this.textView.setPadding(padding, padding, padding, padding);
        this.textView.setText(text);
        // Without this movement method, taps do not reach the clickable spans.
        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
        setContentView(this.textView);
    }

    public void close() {
        dismiss();
    }
}
