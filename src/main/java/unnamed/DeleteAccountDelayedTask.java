/*
 * Built with a call observer and a list of participants, it reports each participant to the
 * observer as event 15, but only when the observer is a CallActivity.
 */
package unnamed;

import java.util.ArrayList;

import org.evroren.twinme.ui.CallActivity;

/**
 * Takes the participants of a released connection off the call screen, on the main thread.
 */
public final class DeleteAccountDelayedTask implements Runnable {

    public final CallServiceInstance observer;
    public final ArrayList participants;

    public DeleteAccountDelayedTask(CallServiceInstance observer, ArrayList participants) {
        this.observer = observer;
        this.participants = participants;
    }

    @Override
    public void run() {
        if (!(observer instanceof CallActivity)) {
            return;
        }
        CallActivity activity = (CallActivity) observer;
        // Each element must be a CallController, or the cast fails.
        for (Object participant : participants) {
            activity.onParticipantEvent((CallController) participant, 15);
        }
    }
}
