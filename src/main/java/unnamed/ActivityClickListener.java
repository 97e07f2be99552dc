/*
 * Serves both buttons of the add-member screen with one listener class; the mode fixed at
 * construction picks the branch, and the done branch closes the screen after setting its result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.groups.AddGroupMemberActivity;

/**
 * Buttons of the add-member screen: mode 0 clears the search, mode 1 (done) returns the selected
 * contacts' ids, comma separated, to the screen that opened it.
 */
public final class ActivityClickListener implements View.OnClickListener {

    public final AddGroupMemberActivity activity;
    public final byte mode;

    public ActivityClickListener(AddGroupMemberActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Any mode other than 0 takes the done path.
        if (this.mode == 0) {
            this.activity.searchEditText.setText("");
            this.activity.clearImageView.setVisibility(View.GONE);
            return;
        }
        // A comma goes only between entries, so two selected contacts give "id1,id2" and an empty
        // selection gives an empty string.
        StringBuilder selection = new StringBuilder();
        for (Object selectedMember : this.activity.selectedMembers) {
            if (selection.length() > 0) {
                selection.append(",");
            }
            // Each selected entry must be a BadgeAwareAvatar, or the cast fails.
            selection.append(((BadgeAwareAvatar) selectedMember).contact.getId());
        }
        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.ContactSelection", selection.toString());
        // The result is set before finish so the opening screen gets it with RESULT_OK.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
