/*
 * Runs one call on target when executed: action 0 calls performAction, and any other code calls
 * performDefaultAction.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class TargetRunnable implements Runnable {

    public final byte action;
    public final ActionTarget target;

    public TargetRunnable(@NonNull ActionTarget target, byte action) {

        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {

        switch (this.action) {
            case 0:
                this.target.performAction();
                break;

            // Every non-zero code, negative bytes included, ends up here.
            default:
                this.target.performDefaultAction();
        }
    }
}
