/*
 * For every action value, casts the owner's callback to CallActivityActions and calls
 * updateCallUi; the cast throws if the callback is of another type.
 */
package unnamed;

public final class FlushRunnable implements Runnable {

    public final byte action;
    public final TaskOwner owner;

    public FlushRunnable(TaskOwner taskOwner, byte i) {

        this.action = i;
        this.owner = taskOwner;
    }

    @Override
    public void run() {

        switch (this.action) {
            case 0:
                ((CallActivityActions) this.owner.callback).updateCallUi();
                return;
            default:
                ((CallActivityActions) this.owner.callback).updateCallUi();
        }
    }
}
