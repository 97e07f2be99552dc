/*
 * Sends a click on an action panel's view to one of the panel's two handlers, chosen by the byte
 * id fixed at construction, so one listener class serves several buttons of the same panel without
 * keeping state between clicks.
 */
package unnamed;

import android.view.View;

public final class ActionPanelClickListener implements View.OnClickListener {
    public final byte id;
    public final ActionPanel owner;

    public ActionPanelClickListener(ActionPanel panel, byte b) {
        this.id = b;
        this.owner = panel;
    }

    @Override
    public final void onClick(View view) {
        byte b = this.id;
        ActionPanel panel = this.owner;
        // ids 0 and 1 call onPrimaryClick. 2 and any other value call onSecondaryClick.
        switch (b) {
            case 0:
                panel.onPrimaryClick();
                return;
            case 1:
                panel.onPrimaryClick();
                return;
            case 2:
                panel.onSecondaryClick();
                return;
            default:
                panel.onSecondaryClick();
                return;
        }
    }
}
