package unnamed;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

/**
 * Editable factory for emoji edit texts. When the layout's change watcher class is known, the
 * editable keeps that watcher's span callbacks in step with emoji span changes.
 */
public final class EmojiEditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EmojiEditableFactory instance;
    public static Class<?> watcherClass;

    @Override
    public Editable newEditable(CharSequence source) {
        Class<?> watcher = watcherClass;
        // Without the watcher class the platform's plain editable is used.
        if (watcher != null) {
            return SpannableBuilder.create(watcher, source);
        }
        return super.newEditable(source);
    }
}
