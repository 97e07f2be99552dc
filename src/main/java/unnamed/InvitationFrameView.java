package unnamed;

import android.content.Context;

/**
 * The panel that shows who an invitation code belongs to and offers to accept the invitation.
 */
public class InvitationFrameView extends PanelLayout {

    public InvitationFrameView(Context context) {
        super(context);
    }
}
