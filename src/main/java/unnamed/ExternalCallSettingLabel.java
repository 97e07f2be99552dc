/*
 * Pairs a setting kind with its display label, which the constructor resolves once from the
 * activity's string resources.
 */
package unnamed;

import mobi.skred.app.R;

public final class ExternalCallSettingLabel {
    /**
     * Keeps the raw value passed in, not the value the switch is made on.
     */
    public final int kind;
    public final String label;

    public ExternalCallSettingLabel(BaseCallActivity activity, int kind) {
        this.kind = kind;
        // The switch is on ct1.F(kind), not on kind itself. Results 3 to 5 and any unlisted value
        // leave the label as an empty string rather than null.
        switch (ct1.F(kind)) {
            case 0:
                this.label = activity.getString(R.string.create_external_call_view_call_type);
                return;
            case 1:
                this.label = activity.getString(R.string.settings_view_authorization_title);
                return;
            case 2:
                this.label = activity.getString(R.string.create_external_call_view_link_validity);
                return;
            case 3:
            case 4:
            case 5:
            default:
                this.label = "";
                return;
            case 6:
                this.label = activity.getString(R.string.create_external_call_view_delete_link_setting);
                return;
            case 7:
                this.label = activity.getString(R.string.create_external_call_view_notification_setting);
                return;
        }
    }
}
