package unnamed;

/**
 * The creation extras that hold no entries, shared by every caller.
 */
public final class EmptyExtras extends CreationExtras {

    public static final EmptyExtras instance = new EmptyExtras();
}
