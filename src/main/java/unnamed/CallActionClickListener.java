/*
 * Handles clicks from the call screen's word-check controls, with the branch chosen by the action
 * byte given at construction. Action 0 toggles an option on the CallActivity. Action 1 reports a
 * failed word check to CallService, asks it to stop the key check, and clears the owner's
 * word-check state. Any other value reports a successful check. Every branch reaches the activity
 * by casting owner.listener to CallActivityActions, so that listener must have that type.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.CallActivity;

public final class CallActionClickListener implements View.OnClickListener {
    public final byte action;
    public final TaskOwner owner;
    public CallActionClickListener(TaskOwner owner, byte action) { this.action = action; this.owner = owner; }
    @Override
    public final void onClick(View v) {
        switch (action) {
            default: {
                CallActivityActions actions = (CallActivityActions) this.owner.listener;
                CallActivity activity = actions.activity;
                int designSize = CallActivity.DESIGN_SIZE;
                // This runs before wordCheck is read, in both answer branches.
                activity.prepareKeyCheckAnswer();
                WordCheck wordCheck = activity.wordCheck;
                // With no word check pending, no intent is sent and this branch does nothing more.
                if (wordCheck != null) {
                    int a = wordCheck.index;
                    Intent i = new Intent(activity, CallService.class);
                    i.setAction("wordCheckResult");
                    // The index tells the service which word is being answered, and true marks it
                    // as a match.
                    i.putExtra("wordCheckIndex", a);
                    i.putExtra("wordCheckResult", true);
                    activity.startService(i);
                }

                return;
            }
            case 0: {
                CallActivityActions actions = (CallActivityActions) this.owner.listener;
                CallActivity activity = actions.activity;
                // Flips the activity's current optionEnabled value.
                activity.setOptionEnabled(!((CallActivity) activity).optionEnabled);
                return;
            }
            case 1: {
                CallActivityActions actions = (CallActivityActions) this.owner.listener;
                CallActivity activity = actions.activity;
                int designSize = CallActivity.DESIGN_SIZE;
                activity.prepareKeyCheckAnswer();
                WordCheck wordCheck = activity.wordCheck;
                if (wordCheck != null) {
                    int a = wordCheck.index;
                    Intent i = new Intent(activity, CallService.class);
                    i.setAction("wordCheckResult");
                    i.putExtra("wordCheckIndex", a);
                    // false marks the word as a mismatch.
                    i.putExtra("wordCheckResult", false);
                    activity.startService(i);
                    // The stopKeyCheck request is started after the result intent.
                    Intent i1 = new Intent(activity, CallService.class);
                    i1.setAction("stopKeyCheck");
                    activity.startService(i1);
                }

                ((CallActivityActions) this.owner.listener).updateCallUi();
                // Unlike the other branches, this one updates the call UI and clears
                // wordCheckState even when no word check was pending.
                this.owner.wordCheckState = null;
                this.owner.updateViews();
                return;
            }
        }
    }
}
