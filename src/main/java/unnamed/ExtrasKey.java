package unnamed;

/**
 * A key of InitialExtras, known by its identity.
 */
public final class ExtrasKey {
    public final String name;

    public ExtrasKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
