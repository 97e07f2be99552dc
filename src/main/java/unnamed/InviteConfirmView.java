package unnamed;

import android.content.Context;

/**
 * The panel that offers, during a call, to invite the caller as a contact.
 */
public class InviteConfirmView extends PanelLayout {

    public InviteConfirmView(Context context) {
        super(context);
    }
}
