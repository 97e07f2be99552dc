/*
 * Adds no behavior of its own: it passes the owner and string straight to FragmentHolder.
 */
package unnamed;

public final class FragmentWrapper extends FragmentHolder {
    public FragmentWrapper(androidx.fragment.app.l owner, String str) {
        super(owner, str);
    }
}
