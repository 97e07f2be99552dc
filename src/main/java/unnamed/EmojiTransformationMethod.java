package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Shows the emojis of a text view with the emoji font: the text goes through the view's own
 * transformation first, then through the emoji processor once its font is loaded.
 */
public final class EmojiTransformationMethod implements TransformationMethod {
    public final TransformationMethod originalMethod;

    public EmojiTransformationMethod(TransformationMethod originalMethod) {
        this.originalMethod = originalMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (view.isInEditMode()) {
            return source;
        }
        if (originalMethod != null) {
            source = originalMethod.getTransformation(source, view);
        }
        if (source == null || !EmojiCompat.isConfigured() || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return source;
        }
        return EmojiCompat.get().process(source);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (originalMethod != null) {
            originalMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
