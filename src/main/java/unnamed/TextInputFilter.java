/*
 * InputFilter that runs typed or pasted text through the EmojiRegistry once it has loaded, and
 * otherwise asks to be told when loading finishes. Load state 1 processes the text. States 0 and 3
 * register the init callback and let the text through. Any other state passes the input through
 * untouched.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class TextInputFilter implements InputFilter {
    public EmojiInitCallback watcher;
    public final TextView textView;

    public TextInputFilter(TextView text) {
        textView = text;
    }

    @Override
    public CharSequence filter(CharSequence inputText, int start, int end, Spanned dest, int dstart, int dend) {
        // In layout-editor mode, input passes through without touching the registry.
        if (textView.isInEditMode()) {
            return inputText;
        }
        int builtWith = EmojiRegistry.get().getLoadState();
        if (builtWith != 0) {
            if (builtWith != 1) {
                if (builtWith != 3)
                    return inputText;
            } else {
                // This skips the initial full-text assignment into an empty field, and it skips
                // null input.
                if ((dend == 0 && dstart == 0 && dest.length() == 0 && inputText == textView.getText()) || inputText == null) return inputText;
                if (start != 0 || end != inputText.length()) {
                    // Only the inserted range is processed; for example, start 2 and end 5 keep
                    // three characters.
                    inputText = inputText.subSequence(start, end);
                }
                return EmojiRegistry.get().process(inputText, 0, inputText.length());
            }
        }
        // Not loaded yet (or failed): wait for initialization before processing.
        EmojiRegistry helper = EmojiRegistry.get();
        // One callback is created on first need and reused for every later registration.
        if (watcher == null) {
            watcher = new EmojiInitCallback(textView, this);
        }
        helper.registerInitCallback(watcher);
        return inputText;
    }
}
