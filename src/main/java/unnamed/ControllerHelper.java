package unnamed;

/**
 * Leads a list's rows to the controller they act for.
 */
public class ControllerHelper {
    public final Object target;

    public ControllerHelper(Object target) {
        this.target = target;
    }
}
