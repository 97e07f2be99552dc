package unnamed;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.evroren.twinme.ui.authenticator.AuthenticatorRequestActivity;

/**
 * Keys on a digit field of the authenticator code: delete removes this field's digit, or the
 * previous field's when this one is empty; a digit key replaces this field's digit. The mode names
 * the field: 3 the second, 4 the third, 0 the fourth, 1 the fifth, 2 the sixth.
 */
public final class KeyHandler implements View.OnKeyListener {

    public final AuthenticatorRequestActivity activity;
    public final byte mode;

    public KeyHandler(AuthenticatorRequestActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return handleKeyEvent(event);
    }

    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        EditText current;
        EditText previous;
        switch (mode) {
            case 3:
                current = activity.codeDigit2;
                previous = activity.codeDigit1;
                break;
            case 4:
                current = activity.codeDigit3;
                previous = activity.codeDigit2;
                break;
            case 0:
                current = activity.codeDigit4;
                previous = activity.codeDigit3;
                break;
            case 1:
                current = activity.codeDigit5;
                previous = activity.codeDigit4;
                break;
            default:
                current = activity.codeDigit6;
                previous = activity.codeDigit5;
                break;
        }
        EditText editText = current.length() == 0 ? previous : current;
        Editable text = editText.getText();
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DEL && text.length() > 0) {
            text.delete(text.length() - 1, text.length());
            return true;
        }
        char unicodeChar = (char) event.getUnicodeChar();
        if (keyCode == KeyEvent.KEYCODE_ENTER || !Character.isDigit(unicodeChar)) {
            return false;
        }
        // The watcher then moves the focus to the next field.
        current.setText(String.valueOf(unicodeChar));
        return true;
    }
}
