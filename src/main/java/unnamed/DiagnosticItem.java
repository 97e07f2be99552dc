/*
 * Builds one diagnostics row for a given type. The constructor maps the type through
 * TypeIndex.indexOf to a localized title and an icon, both taken from the activity's resources.
 * Each item starts at level 3 with text left null; those two stay mutable, while type and icon are
 * fixed once built.
 */
package unnamed;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import mobi.skred.app.R;

import org.evroren.twinme.ui.settingsActivity.DiagnosticsActivity;

public final class DiagnosticItem extends DiagnosticEntry {

    public final int type;
    public String text;
    /**
     * Starts at 3 for every type; nothing else in the constructor changes it.
     */
    public int level;
    @DrawableRes
    public final int iconResId;

    public DiagnosticItem(@NonNull DiagnosticsActivity activity, int type) {

        this.type = type;
        this.level = 3;
        // Indexes 0 to 7 each choose a title string and a drawable, and case 6 reuses the
        // notifications icon of case 3; any other index gives an empty title and icon id -1.
        switch (TypeIndex.indexOf(type)) {
            case 0:
                this.title = activity.getString(R.string.application_connected);
                this.iconResId = R.drawable.connected_icon;
                break;

            case 1:
                this.title = activity.getString(R.string.call_view_tag_microphone);
                this.iconResId = R.drawable.toolbar_microphone_grey;
                break;

            case 2:
                this.title = activity.getString(R.string.call_view_tag_camera);
                this.iconResId = R.drawable.toolbar_camera_grey;
                break;

            case 3:
                this.title = activity.getString(R.string.notifications_view_title);
                this.iconResId = R.drawable.notifications_icon;
                break;

            case 4:
                this.title = activity.getString(R.string.application_location);
                this.iconResId = R.drawable.call_location_icon;
                break;

            case 5:
                // Only this title passes through ClipboardHelper.formatTitle before it is stored.
                this.title = ClipboardHelper.formatTitle(activity.getString(R.string.diagnostics_view_background_execution));
                this.iconResId = R.drawable.background_data_icon;
                break;

            case 6:
                this.title = activity.getString(R.string.diagnostics_view_push_token);
                this.iconResId = R.drawable.notifications_icon;
                break;

            case 7:
                this.title = activity.getString(R.string.diagnostics_view_secure_storage);
                this.iconResId = R.drawable.send_option_copy_icon;
                break;

            default:
                this.title = "";
                this.iconResId = -1;
                break;
        }
    }
}
