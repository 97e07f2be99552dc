/*
 * Updates a character counter on an EditExternalCallActivity after every edit and decides whether
 * its save button is enabled. The mode byte passed at construction picks the behaviour: modes 0
 * and 2 write the count over 32 to titleText, while mode 1 and any other value write it over 128
 * to subtitleText. All modes except 2 call enableSaveButton on every edit. The other TextWatcher
 * callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

import org.evroren.twinme.ui.externalCallActivity.EditExternalCallActivity;

public final class CounterTextWatcher implements TextWatcher {

    public final byte mode;
    public final EditExternalCallActivity activity;

    public CounterTextWatcher(EditExternalCallActivity activity, byte mode) {
        this.mode = mode;

        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    private final void handleChange1(int start, int before, int count, CharSequence charSequence) {
    }

    private final void handleChange2(int start, int before, int count, CharSequence charSequence) {
    }

    private final void handleChange3(int start, int before, int count, CharSequence charSequence) {
    }

    private final void handleChange4(int start, int before, int count, CharSequence charSequence) {
    }

    private final void handleChange5(int start, int before, int count, CharSequence charSequence) {
    }

    private final void handleChange6(int start, int before, int count, CharSequence charSequence) {
    }

    private final void handleChange7(int start, int before, int count, CharSequence charSequence) {
    }

    private final void handleChange8(int start, int before, int count, CharSequence charSequence) {
    }


    @Override
    public final void afterTextChanged(Editable s) {
        int maxLen;

        switch (this.mode) {
            case 0:
                maxLen = EditExternalCallActivity.NO_FLAGS;
                // Example: 5 characters give "5/32"; the default locale decides how the digits are
                // written.
                this.activity.titleText.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), 32));
                this.activity.enableSaveButton();
                break;
            case 1:

                maxLen = EditExternalCallActivity.NO_FLAGS;
                this.activity.subtitleText.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), 128));
                this.activity.enableSaveButton();
                break;
            case 2:
                maxLen = EditExternalCallActivity.NO_FLAGS;
                this.activity.titleText.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), 32));

                // The save button stays disabled while the name is empty or unchanged.
                if (s.toString().isEmpty() || s.toString().equals(this.activity.name)) {
                    // The flag and the half opacity are set directly on the activity here rather
                    // than through a helper.
                    this.activity.saveEnabled = false;
                    this.activity.bottomView.setAlpha(0.5F);
                }
                else {
                    this.activity.enableSaveButton();
                }

                break;
            default:
                maxLen = EditExternalCallActivity.NO_FLAGS;
                this.activity.subtitleText.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), 128));
                this.activity.enableSaveButton();
        }
    }
}
