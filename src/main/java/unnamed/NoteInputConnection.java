package unnamed;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * Input connection of an emoji edit text: a delete from the keyboard that reaches into an emoji
 * removes the whole emoji instead of half of it.
 */
public final class NoteInputConnection extends InputConnectionWrapper {
    public final EditText editText;
    public final EditorInfo editorInfo;

    public NoteInputConnection(EditText editText, InputConnection connection, EditorInfo editorInfo) {
        super(connection, false);
        this.editText = editText;
        this.editorInfo = editorInfo;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return TaggedDispatcher.handleDeleteSurroundingText(this, this.editText.getEditableText(), beforeLength, afterLength, false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return TaggedDispatcher.handleDeleteSurroundingText(this, this.editText.getEditableText(), beforeLength, afterLength, true)
                || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
