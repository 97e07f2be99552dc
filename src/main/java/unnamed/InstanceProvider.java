package unnamed;

/**
 * Gives an instance: get returns the one it holds, create makes a new one.
 */
public interface InstanceProvider {
    Object get();

    Object create();
}
