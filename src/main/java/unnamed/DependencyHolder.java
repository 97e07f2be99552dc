package unnamed;

/**
 * Holds the dependencies an object owner is made with: its database and its dispatcher.
 */
public final class DependencyHolder {
    public Object database;
    public Object dispatcher;
}
