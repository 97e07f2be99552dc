package unnamed;

import android.widget.EditText;

/** Once emoji data has loaded, reprocesses the text of the edit text it was made for. */
public final class EmojiSpanWatcher extends EmojiInitCallback {

    public EmojiSpanWatcher(EditText editText) {
        super(editText, null);
    }

    @Override
    public void onInitialized() {
        EmojiEditTextWatcher.reprocessText((EditText) this.textView, EmojiRegistry.get().getLoadState());
    }
}
