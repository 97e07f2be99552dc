/*
 * A final subclass passing a fragment manager and string id to FragmentPage unchanged.
 */
package unnamed;

public final class FragmentKeyedWrapper extends FragmentPage {
    public FragmentKeyedWrapper(androidx.fragment.app.l fragmentManager, String id) {
        super(fragmentManager, id);
    }
}
