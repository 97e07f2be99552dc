package unnamed;

import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/** Once emoji data has loaded, reprocesses the text of the edit text it was made for, if that is still there. */
public final class EmojiSpanWatcher extends EmojiCompat.InitCallback {
    public final WeakReference<EditText> editTextReference;

    public EmojiSpanWatcher(EditText editText) {
        this.editTextReference = new WeakReference<>(editText);
    }

    @Override
    public void onInitialized() {
        EmojiEditTextWatcher.reprocessText(this.editTextReference.get(), EmojiCompat.get().getLoadState());
    }
}
