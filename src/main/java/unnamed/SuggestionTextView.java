package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/** A text field that shows its suggestions in its own drop-down popup. */
public class SuggestionTextView extends AutoCompleteTextView {
    public AnnotationManager popup;

    public SuggestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text a suggestion stands for, as the field converts it. */
    public static CharSequence convertSelection(SuggestionTextView view, Object item) {
        return view.convertSelectionToString(item);
    }
}
