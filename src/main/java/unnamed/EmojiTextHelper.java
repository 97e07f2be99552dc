/*
 * Keeps a TextView's input filters and transformation method in step with the enabled flag. When
 * enabled, it appends its own emoji filter and wraps the transformation method. When disabled, it
 * removes every TextInputFilter and unwraps the method. setMuted stores its argument as the flag
 * and reapplies both; setSpeakerOn only rewraps, and only when passed true.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextHelper extends ShortcutUtils {

    public final TextView textView;
    public final TextInputFilter emojiFilter;
    public boolean enabled;

    public EmojiTextHelper(TextView view) {
        textView = view;
        enabled = true;
        emojiFilter = new TextInputFilter(view);
    }

    @Override
    public InputFilter[] applyFilters(InputFilter[] filters) {
        if (!enabled) {
            // Strip every emoji filter from the list.
            SparseArray<InputFilter> emojiFilters = new SparseArray<>(1);

            // Records the index of every TextInputFilter, not just this helper's own instance.
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] instanceof TextInputFilter) {
                    emojiFilters.put(i, filters[i]);
                }
            }

            int len = emojiFilters.size();
            if (len == 0) {
                // With none found, the same array comes back unchanged.
                return filters;
            }

            // For example, [A, T, B] where T is a TextInputFilter becomes [A, B], keeping the
            // order.
            InputFilter[] newFilters = new InputFilter[filters.length - len];
            int k = 0;

            for (int i = 0; i < filters.length; i++) {
                if (emojiFilters.indexOfKey(i) < 0) {
                    newFilters[k] = filters[i];
                    k++;
                }
            }

            return newFilters;
        }

        int len = filters.length;

        for (int i = 0; i < len; i++) {
            // Compares by identity, so another TextInputFilter instance does not stop this one
            // from being appended.
            if (filters[i] == emojiFilter) {
                return filters;
            }
        }

        // Append our emoji filter at the end.
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, len);
        newFilters[len] = emojiFilter;

        return newFilters;
    }

    @Override
    public void setSpeakerOn(boolean speakerOn) {
        if (speakerOn) {
            updateTransformationMethod();
        }
    }

    @Override
    public void setMuted(boolean muted) {
        enabled = muted;
        updateTransformationMethod();
        textView.setFilters(applyFilters(textView.getFilters()));
    }

    public void updateTransformationMethod() {
        TransformationMethod method = textView.getTransformationMethod();

        if (enabled) {
            // Password methods stay unwrapped, and a method that is already wrapped is not wrapped
            // again.
            if (!(method instanceof EmojiTransformationMethod) && !(method instanceof PasswordTransformationMethod)) {
                method = new EmojiTransformationMethod(method);
            }
        } else {
            if (method instanceof EmojiTransformationMethod) {
                // Unwraps one level, back to the method held inside.
                method = ((EmojiTransformationMethod) method).originalMethod;
            }
        }

        textView.setTransformationMethod(method);
    }
}
