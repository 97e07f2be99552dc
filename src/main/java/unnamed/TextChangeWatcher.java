package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

import org.evroren.twinme.ui.groups.CreateGroupActivity;

/**
 * Watches the name (mode 0) or the description (mode 1) of the group creation screen: keeps its
 * counter up to date, and the name decides whether save is enabled.
 */
public final class TextChangeWatcher implements TextWatcher {

    public final CreateGroupActivity activity;
    public final byte mode;

    public TextChangeWatcher(CreateGroupActivity activity, byte mode) {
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
            this.activity.titleText.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), 32));
            this.activity.updateSaveState();
        } else {
            this.activity.subtitleText.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), 128));
        }
    }
}
