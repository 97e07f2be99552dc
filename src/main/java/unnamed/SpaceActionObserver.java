package unnamed;

import android.content.Intent;

import mobi.skred.app.R;

import org.evroren.twinme.ui.spaces.SpacesActivity;

/**
 * Hears the space loaded for a move of the spaces screen: kinds 0 and 1 move the contact, 2 and 3
 * the group; 0 and 2 check again that it is not in that space already. The chosen space is the
 * screen's result.
 */
public final class SpaceActionObserver implements ResultCallback4 {
    public final SpacesActivity activity;
    public final Space space;
    public final byte kind;

    public SpaceActionObserver(SpacesActivity activity, Space space, byte kind) {
        this.activity = activity;
        this.space = space;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        activity.runOnUiThread(() -> {
            Space loaded = errorCode == ErrorCode.SUCCESS && result instanceof Space ? (Space) result : space;
            if (kind == 0 || kind == 2) {
                Profile current = kind == 0 ? activity.contact.space : activity.group.space;
                if (current != null && current.id.equals(loaded.id)) {
                    activity.showAlertMessage(R.id.spaces_activity_layout, activity.getString(R.string.deleted_account_view_warning),
                            activity.getString(kind == 0 ? R.string.spaces_view_move_contact_already_in_space : R.string.spaces_view_move_group_already_in_space), false, null);
                    return;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("org.evroren.device.android.twinme.SpaceSelection", loaded.id.toString());
            activity.setResult(-1, intent);
            activity.finish();
        });
    }
}
