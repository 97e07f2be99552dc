/*
 * Immutable holder of an int code, a name and an enabled flag; the constructor takes the name
 * first.
 */
package unnamed;

public final class CodeNameFlagHolder {

    public final int code;

    public final String name;

    public final boolean enabled;

    public CodeNameFlagHolder(final String name, final int code, final boolean enabled) {
        super();

        this.code = code;
        this.name = name;
        this.enabled = enabled;
    }
}
