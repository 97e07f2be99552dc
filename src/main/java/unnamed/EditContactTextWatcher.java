/*
 * Updates a character counter and the save button state on the owning EditContactActivity after
 * each edit. The byte passed at construction picks the field. With 0 it handles the name field,
 * counts against 32 and writes the count to titleText. Any other value counts against 128 and
 * writes to subtitleText. Only afterTextChanged changes state; the before and on callbacks read
 * the selector and return.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

import org.evroren.twinme.ui.EditContactActivity;

public final class EditContactTextWatcher implements TextWatcher {
    /**
     * Selects the field this watcher serves: 0 is the name field, every other value is the second
     * field.
     */
    public final byte oldData;
    public final EditContactActivity activity;

    public EditContactTextWatcher(EditContactActivity editContactActivity, byte type) {
        this.oldData = type;
        this.activity = editContactActivity;
    }

    private final void notifyInsertion(int start, int before, int count, CharSequence text) {
    }

    private final void notifyDeletion(int start, int before, int count, CharSequence text) {
    }

    private final void notifyReplacement(int start, int before, int count, CharSequence text) {
    }

    private final void notifyFormat(int start, int before, int count, CharSequence text) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int type = this.oldData;
        EditContactActivity editContactActivity = this.activity;
        switch (type) {
            case 0:
                // The counter is the length over the limit; for example, 5 typed characters show
                // "5/32", with digits formatted for the default locale.
                editContactActivity.titleText.setText(String.format(Locale.getDefault(), "%d/%d", Integer.valueOf(editable.length()), Integer.valueOf(32)));
                String text = editable.toString();
                // A non-empty name that differs from the stored contactName counts as a real edit,
                // so saving is enabled at once.
                if (!text.isEmpty() && !text.equals(editContactActivity.contactName)) {
                    editContactActivity.enableSaveButton();
                    return;
                }
                // Falls through only when the field is empty, no refill has happened yet and
                // contactName differs from the contact's current name. Every other case disables
                // save and dims bottomView to half opacity.
                if (!text.isEmpty() || editContactActivity.contactModified || editContactActivity.contactName.equals(editContactActivity.contact.getName())) {
                    editContactActivity.saveEnabled = false;
                    editContactActivity.bottomView.setAlpha(0.5f);
                    return;
                }
                // The flag is set before the refill, so while contactModified stays true this
                // branch cannot run again.
                editContactActivity.contactModified = true;
                String name = editContactActivity.contact.getName();
                if (name != null) {
                    // The contact's name is cut to the 32-character limit before refilling; for
                    // example, a 40-character name keeps its first 32. The cursor then goes to the
                    // end.
                    String truncated = name.length() <= 32 ? name : name.substring(0, 32);
                    editContactActivity.firstEditText.setText(truncated);
                    editContactActivity.firstEditText.setSelection(truncated.length());
                    return;
                }
                return;
            default:
                // The second field shows a count such as "12/128". Any change there enables save
                // without comparing against an earlier value.
                editContactActivity.subtitleText.setText(String.format(Locale.getDefault(), "%d/%d", Integer.valueOf(editable.length()), Integer.valueOf(128)));
                int flags = EditContactActivity.defaultFlags;
                editContactActivity.enableSaveButton();
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int type = this.oldData;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int type = this.oldData;
    }
}
