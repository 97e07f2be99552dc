package unnamed;

/**
 * The listener of a progress panel; kind tells which owner's handler the target is.
 */
public class PanelCallback {
    public final Object target;
    public final byte kind;

    public PanelCallback(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }
}
