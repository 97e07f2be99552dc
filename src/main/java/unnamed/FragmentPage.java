package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.l;

/**
 * Base page created from a fragment host and a name.
 */
public abstract class FragmentPage extends Page {

    public FragmentPage(@NonNull l activity, @NonNull String name) {

        // Host and name are passed unchanged to Page.
        super(activity, name);
    }
}
