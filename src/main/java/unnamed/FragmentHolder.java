package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Names a fragment with a message: a strict mode violation of the fragment, or a row of its
 * screen.
 */
public class FragmentHolder extends RuntimeException {
    public final Fragment fragment;

    public FragmentHolder(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
