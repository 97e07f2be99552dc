/*
 * Refreshes the edit space screen's character counter after each change, then its save state. Kind
 * 0 counts the name against 32, and any other kind counts the description against 128. The
 * callbacks before and during a change do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

import org.evroren.twinme.ui.spaces.EditSpaceActivity;

public final class SpaceCounterTextWatcher implements TextWatcher {
    public final byte kind;

    public final EditSpaceActivity activity;

    public SpaceCounterTextWatcher(EditSpaceActivity editSpaceActivity, byte kind) {
        this.kind = kind;
        this.activity = editSpaceActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        byte kind = this.kind;
        EditSpaceActivity editSpaceActivity = this.activity;
        switch (kind) {
            case 0: {
                int avatarSize = EditSpaceActivity.avatarSize;
                // Typing Home gives 4/32; the digits follow the default locale.
                editSpaceActivity.nameCounterView.setText(String.format(Locale.getDefault(), "%d/%d", new Object[]{Integer.valueOf(editable.length()), 32}));
                editSpaceActivity.updateSaveState();
                return;
            }
            default: {
                int avatarSize = EditSpaceActivity.avatarSize;
                // A 10-character description shows 10/128.
                editSpaceActivity.descriptionCounterView.setText(String.format(Locale.getDefault(), "%d/%d", new Object[]{Integer.valueOf(editable.length()), 128}));
                editSpaceActivity.updateSaveState();
                return;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        byte kind = this.kind;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        byte kind = this.kind;
    }
}
