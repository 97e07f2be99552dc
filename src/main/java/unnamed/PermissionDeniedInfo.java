package unnamed;

import mobi.skred.app.R;

/**
 * The button of the message telling that a permission was denied: OK, which closes the message.
 */
public class PermissionDeniedInfo extends TwinmeActivity.DialogAction {

    public PermissionDeniedInfo() {
        super(R.string.application_ok);
    }
}
