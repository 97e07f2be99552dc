/*
 * Applies a received Typeface through the static helper of the view class chosen by mode: 0 for
 * FontTextView, 1 for FontButton, any other value for FontEditText.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

public final class TypefaceConsumer implements Consumer2 {
    public final byte mode;

    public final TextView view;

    public TypefaceConsumer(TextView textView, byte mode) {

        this.mode = mode;
        view = textView;
    }

    @Override
    public final void accept(Object value) {

        // A view whose type doesn't match its mode fails the cast with ClassCastException.
        switch (mode) {
            case 0:
                FontTextView.applyTypeface((FontTextView) view, (Typeface) value);
                break;

            case 1:
                FontButton.applyTypeface((FontButton) view, (Typeface) value);
                break;

            default:
                FontEditText.applyTypeface((FontEditText) view, (Typeface) value);
                break;
        }
    }
}
