package unnamed;

/**
 * Creation extras that hold no entries; copies start from it.
 */
public final class EmptyExtras extends CreationExtras {

    public static final EmptyExtras instance = new EmptyExtras();

    private EmptyExtras() {
    }
}
