package unnamed;

import android.view.View;

import org.evroren.twinme.ui.callActivity.CallHoldView;

/**
 * Buttons of the held call's banner: 0 swaps the calls, 1 adds the held call to the call, 2 hangs
 * it up.
 */
public final class HoldClickListener implements View.OnClickListener {
    public final CallHoldView owner;
    public final byte action;

    public HoldClickListener(CallHoldView owner, byte action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        CallHoldListener listener = owner.listener;
        // No listener is set until setCallHoldListener is called.
        if (listener == null) {
            return;
        }
        switch (action) {
            case 0:
                listener.onSwapCall();
                return;
            case 1:
                listener.onAddToCall();
                return;
            default:
                listener.onHangupHeldCall();
        }
    }
}
