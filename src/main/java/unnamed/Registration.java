package unnamed;

import androidx.activity.Cancellable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A back-press callback registered with a Releasable, with the handles that cancel its registrations.
 */
public abstract class Registration {
    public boolean enabled;
    public final CopyOnWriteArrayList<Cancellable> cancellables = new CopyOnWriteArrayList<>();
    public Executable changeListener;

    public Registration(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (changeListener != null) {
            changeListener.execute();
        }
    }

    public abstract void handleOnBackPressed();

    public void handleOnBackCancelled() {
    }
}
