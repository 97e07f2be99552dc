package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.evroren.twinme.ui.authenticator.AuthenticatorRequestActivity;

/**
 * Watches one of the six digit fields of the authenticator code: a typed digit moves the focus to
 * the next field, a deleted one back to the previous field; the confirm button is then refreshed.
 */
public final class DigitWatcher implements TextWatcher {

    public final AuthenticatorRequestActivity activity;
    // Index of the watched field, 0 to 5.
    public final byte position;
    // Set when exactly one character is about to be replaced by nothing.
    private boolean hasDeleted = false;

    public DigitWatcher(AuthenticatorRequestActivity activity, byte position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        hasDeleted = count == 1 && after == 0;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText[] digits = {activity.codeDigit1, activity.codeDigit2, activity.codeDigit3,
                activity.codeDigit4, activity.codeDigit5, activity.codeDigit6};
        if (hasDeleted && position > 0) {
            digits[position - 1].requestFocus();
        } else if (s.length() == 1 && position + 1 < digits.length) {
            digits[position + 1].requestFocus();
        }
        activity.updateConfirmButton();
    }
}
