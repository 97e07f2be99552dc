/*
 * A dependency node that holds a resolved integer plus a separate offset. Resolving it sets the
 * value and notifies each dependency once, and later resolve calls are ignored.
 */
package unnamed;

import java.util.ArrayList;

public class ValueNode extends DependencyNode {
    public int offset;

    public ValueNode(Anchor anchor) {
        super(anchor);
        if (anchor instanceof HorizontalAnchor) {
            // Type 2 for a HorizontalAnchor's node, 3 for any other anchor.
            this.type = 2;
        } else {
            this.type = 3;
        }
    }

    @Override
    public final void resolve(int value) {
        if (resolved) return;
        else {
            resolved = true;
            this.value = value;
            ArrayList targets = this.dependencies;
            int size = targets.size();
            for (int i = 0; i < size; i++) {
                DependencyTarget dependencyTarget = (DependencyTarget) targets.get(i);
                dependencyTarget.update(dependencyTarget);
            }
        }
    }
}
