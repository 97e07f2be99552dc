package unnamed;

import android.view.View;

/** A click on a row of a sliding panel: kind 1 confirms the panel's action, any other kind closes the panel. */
public final class PanelAction implements View.OnClickListener {
    public final ActionFrameView panel;
    public final byte kind;

    public PanelAction(ActionFrameView panel, byte kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            panel.onConfirm();
        } else {
            panel.onClose();
        }
    }
}
