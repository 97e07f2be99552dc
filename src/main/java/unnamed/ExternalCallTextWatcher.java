/*
 * Keeps the character counters of the external call creation screen current as the user types,
 * with kind choosing the field. Kind 0 shows the name length against 32, and any other kind shows
 * the description length against 128. Both cases then ask the activity to recompute its save
 * state. The before and during callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

import org.evroren.twinme.ui.externalCallActivity.CreateExternalCallActivity;

public final class ExternalCallTextWatcher implements TextWatcher {
    public final byte kind;
    public final CreateExternalCallActivity activity;

    public ExternalCallTextWatcher(CreateExternalCallActivity createExternalCallActivity, byte b) {
        this.kind = b;
        this.activity = createExternalCallActivity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int i = this.kind;
        CreateExternalCallActivity createExternalCallActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = CreateExternalCallActivity.NO_OPTIONS;
                // For example, a 12-character name shows "12/32".
                createExternalCallActivity.nameCountView.setText(String.format(Locale.getDefault(), "%d/%d", Integer.valueOf(editable.length()), 32));
                createExternalCallActivity.updateSaveState();
                return;
            // Every kind other than 0 lands here, so the description counter is the fallback.
            default:
                int i3 = CreateExternalCallActivity.NO_OPTIONS;
                createExternalCallActivity.descriptionCountView.setText(String.format(Locale.getDefault(), "%d/%d", Integer.valueOf(editable.length()), 128));
                createExternalCallActivity.updateSaveState();
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.kind;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.kind;
    }
}
