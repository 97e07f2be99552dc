/*
 * Handles clicks for AddCallParticipantActivity, with the behaviour picked by the action byte
 * given at construction. Action 0 clears the search field and hides the clear icon. Action 1
 * returns the selected contacts to the caller and closes the screen. Any other value opens the
 * space picker.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import org.evroren.twinme.ui.callActivity.AddCallParticipantActivity;

public final class ClickHandler implements View.OnClickListener {
    public final byte action;
    public final AddCallParticipantActivity activity;

    public ClickHandler(AddCallParticipantActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int avatarSize = AddCallParticipantActivity.avatarSize;
        switch (this.action) {
            case 0:
                this.activity.searchEditText.setText("");
                this.activity.clearImageView.setVisibility(View.GONE);
                return;
            case 1:
                // Joins the selected ids with commas and puts no separator before the first: two
                // ids a and b give "a,b", and none gives an empty string. The text goes under the
                // ContactSelection extra with RESULT_OK, and then the screen finishes.
                StringBuilder sb = new StringBuilder();
                ArrayList contactIds = this.activity.collectSelectedContactIds();
                int size = contactIds.size();
                for (int i = 0; i < size; i++) {
                    UUID contactId = (UUID) contactIds.get(i);
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(contactId.toString());
                }
                Intent intent = new Intent();
                intent.putExtra("org.evroren.device.android.twinme.ContactSelection", sb.toString());
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
                return;
            case 2:
                this.activity.openSpacePicker();
                return;
            case 3:
                this.activity.openSpacePicker();
                return;
            default:
                this.activity.openSpacePicker();
                return;
        }
    }
}
