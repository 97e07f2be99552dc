/*
 * Undoes one registration when cancelled: it drops the entry from its owner's list and active
 * slot, detaches itself from the entry, then runs and clears the entry's change listener.
 */
package unnamed;

import java.util.Objects;
import androidx.activity.Cancellable;

public final class CancelHandle implements Cancellable {
    public final Registration entry;
    public final Releasable owner;

    public CancelHandle(Releasable releasable, Registration registration) {
        this.owner = releasable;
        this.entry = registration;
    }

    @Override
    public final void cancel() {
        Releasable releasable = this.owner;
        releasable.entries.remove(this.entry);
        if (Objects.equals(releasable.activeEntry, this.entry)) {
            releasable.activeEntry = null;
        }
        Registration registration = this.entry;
        registration.cancellables.remove(this);
        Executable changeListener = registration.changeListener;
        if (changeListener != null) {
            changeListener.execute();
        }
        // Clearing after running means a second cancel finds no listener and runs nothing.
        registration.changeListener = null;
    }
}
