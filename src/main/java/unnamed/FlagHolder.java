/*
 * Carries one boolean value that is fixed at construction.
 */
package unnamed;

public final class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean z) {
        this.flag = z;
    }
}
