/*
 * Adds a child layout step, taking parent bounds and a pane index, to NestedScrollCallbacks.
 */
package unnamed;

import android.view.ViewGroup;

public interface LayoutCallbacks extends NestedScrollCallbacks {

    public void layoutChildren(ViewGroup parent, int l, int t, int r, int b, int whichPane, int[] result);
}
