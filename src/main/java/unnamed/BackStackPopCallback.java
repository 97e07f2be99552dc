package unnamed;

import java.util.ArrayList;

public final class BackStackPopCallback implements OpGenerator {
    public final androidx.fragment.app.FragmentManager manager;
    public final int popId;

    public BackStackPopCallback(androidx.fragment.app.FragmentManager fragmentManager, int i) {
        this.manager = fragmentManager;
        this.popId = i;
    }

    @Override
    public final boolean generateOps(ArrayList arrayList, ArrayList arrayList2) {
        androidx.fragment.app.FragmentManager fragmentManager = this.manager;
        androidx.fragment.app.Fragment primaryNavigation = fragmentManager.getPrimaryNavigationFragment();
        int i = this.popId;
        // With a primary navigation fragment and a negative popId, the child manager's
        // popBackStackImmediate() is tried first. If it returns true, this method generates no
        // ops.
        if (primaryNavigation == null || i >= 0 || !primaryNavigation.getChildFragmentManager().popBackStackImmediate()) {
            return fragmentManager.P(arrayList, arrayList2, i, 1);
        }
        return false;
    }
}
