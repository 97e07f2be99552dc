package unnamed;

/**
 * A progress panel of the add-contact screen: a mode, an optional message and the listener told
 * of its result; flags hold the steps already shown.
 */
public class ProgressPanel {
    public PanelCallback listener;
    public int mode;
    public String message;
    public int flags;
    public boolean running;

    /** Clears the steps shown so the panel starts over in its current mode. */
    public void refresh() {
        this.flags = 0;
    }

    public void start() {
        this.running = true;
    }
}
