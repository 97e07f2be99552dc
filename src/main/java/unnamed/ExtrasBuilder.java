package unnamed;

/**
 * Extras that start as a copy of given ones and take more values.
 */
public final class ExtrasBuilder extends InitialExtras {

    public ExtrasBuilder(InitialExtras initial) {
        if (initial != null) {
            values.putAll(initial.values);
        }
    }
}
