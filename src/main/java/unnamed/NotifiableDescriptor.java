package unnamed;

/**
 * A descriptor that decides itself whether its arrival is notified.
 */
public interface NotifiableDescriptor {

    boolean canNotify();
}
