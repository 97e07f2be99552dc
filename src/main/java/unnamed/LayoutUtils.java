/*
 * Forwards layout suppression for a view group to ViewGroup.suppressLayout.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class LayoutUtils {
    public static void setSuppressLayout(final ViewGroup viewGroup, final boolean suppress) {
        viewGroup.suppressLayout(suppress);
    }
}
