package unnamed;

/** The place of a diagnostics row type (1 connection to 8 secure storage) among the rows, or -1 for an unknown type. */
public final class TypeIndex {
    public static final int FIRST_TYPE = 1;
    public static final int LAST_TYPE = 8;

    private TypeIndex() {
    }

    public static int indexOf(int type) {
        return type >= FIRST_TYPE && type <= LAST_TYPE ? type - FIRST_TYPE : -1;
    }
}
