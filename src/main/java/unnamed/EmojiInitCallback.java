package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * Waits for the emoji data on behalf of a text view. Once it is loaded, the view's text goes
 * through its input filters again so the emoji filter can replace the emojis.
 */
public class EmojiInitCallback {
    public final TextView textView;
    public final TextInputFilter filter;

    public EmojiInitCallback(TextView textView, TextInputFilter filter) {
        this.textView = textView;
        this.filter = filter;
    }

    /**
     * Does nothing for a detached view or one whose filter was removed meanwhile. The text is set
     * as a copy, because the filter skips the view's own text, and the selection is kept.
     */
    public void onInitialized() {
        TextView view = this.textView;
        if (view == null || !view.isAttachedToWindow() || !hasFilter(view)) {
            return;
        }

        CharSequence original = view.getText();
        int selStart = Selection.getSelectionStart(original);
        int selEnd = Selection.getSelectionEnd(original);
        view.setText(new SpannableStringBuilder(original));
        CharSequence result = view.getText();
        if (result instanceof Spannable && selStart >= 0 && selEnd >= 0
                && selStart <= result.length() && selEnd <= result.length()) {
            Selection.setSelection((Spannable) result, selStart, selEnd);
        }
    }

    private boolean hasFilter(TextView view) {
        InputFilter[] filters = view.getFilters();
        if (filters == null) {
            return false;
        }
        for (InputFilter inputFilter : filters) {
            if (inputFilter == this.filter) {
                return true;
            }
        }
        return false;
    }
}
