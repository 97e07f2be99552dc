package unnamed;

/**
 * A step to run, with no argument and no result.
 */
public interface Executable {
    void execute();
}
