package unnamed;

import mobi.skred.app.R;

/**
 * Messages the screens show with TwinmeActivity.showMessage(int).
 */
public final class MessageIds {
    /** The admin room screen's only message: a needed permission was refused. */
    public static final int defaultMessageId = R.string.application_denied_permissions;
}
