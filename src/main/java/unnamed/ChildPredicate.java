/*
 * Tests whether the RecyclerView child at a position qualifies.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface ChildPredicate {
    boolean isChildEligible(RecyclerView recyclerView, int childPosition);
}
