/*
 * Updates the admin room screen as the user edits one of its text fields, with kind choosing which
 * field this watcher serves. Kind 0 refreshes the title counter against a limit of 32 characters,
 * and kind 1 refreshes the subtitle counter against 128. Every other kind only triggers the
 * refresh step, and each case ends by asking the activity to recompute its save state. Only
 * afterTextChanged does any work.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

import org.evroren.twinme.ui.rooms.AdminRoomActivity;

public final class AdminRoomTextWatcher implements TextWatcher {
    public final byte kind;
    public final AdminRoomActivity activity;

    public AdminRoomTextWatcher(AdminRoomActivity adminRoomActivity, byte kind) {
        this.kind = kind;
        this.activity = adminRoomActivity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int i = this.kind;
        AdminRoomActivity adminRoomActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = AdminRoomActivity.NO_OPTIONS;
                // Shows the current length over the limit, so 5 typed characters give "5/32"; the
                // default locale governs how the digits are formatted.
                adminRoomActivity.titleText.setText(String.format(Locale.getDefault(), "%d/%d", Integer.valueOf(editable.length()), 32));
                adminRoomActivity.updateSaveState();
                return;
            case 1:
                int i3 = AdminRoomActivity.NO_OPTIONS;
                adminRoomActivity.subtitleText.setText(String.format(Locale.getDefault(), "%d/%d", Integer.valueOf(editable.length()), 128));
                adminRoomActivity.updateSaveState();
                return;
            default:
                int i4 = AdminRoomActivity.NO_OPTIONS;
                adminRoomActivity.updateSaveState();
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
