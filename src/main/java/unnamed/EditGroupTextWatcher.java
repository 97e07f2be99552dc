package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

import org.evroren.twinme.ui.groups.EditGroupActivity;

/**
 * Watches the name (mode 0) or the description (mode 1) of the group edit screen: keeps its
 * counter and the edited value up to date and enables save.
 */
public final class EditGroupTextWatcher implements TextWatcher {

    public final EditGroupActivity activity;
    public final byte mode;

    public EditGroupTextWatcher(EditGroupActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The limits are those of the fields' length filters, 32 and 128.
        if (this.mode == 0) {
            this.activity.nameCounterView.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), 32));
            this.activity.groupName = s.toString();
        } else {
            this.activity.descriptionCounterView.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), 128));
            this.activity.groupDescription = s.toString();
        }
        this.activity.enableSave();
    }
}
