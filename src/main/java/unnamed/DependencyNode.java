package unnamed;

import java.util.ArrayList;

/**
 * One position of a run (a side, the baseline or the size): resolved to a value once the nodes
 * it follows (targets) are resolved; the nodes and runs that follow it (dependencies) are told.
 */
public class DependencyNode implements DependencyTarget {
    public final Anchor anchor;
    public int type;
    public int value;
    public boolean resolved;
    /** All targets are resolved, so this node can be solved. */
    public boolean ready;
    /** The run solves this node itself in its update. */
    public boolean delegated;
    public int margin;
    /** When set, the margin is marginFactor times this size once it resolves. */
    public int marginFactor = 1;
    public ValueNode marginDependency;
    /** Told before and after this node updates. */
    public DependencyTarget owner;
    public final ArrayList targets = new ArrayList();
    public final ArrayList dependencies = new ArrayList();

    public DependencyNode(Anchor anchor) {
        this.anchor = anchor;
    }

    public void addDependency(DependencyTarget dependency) {
        dependencies.add(dependency);
        if (this.resolved) {
            dependency.update(dependency);
        }
    }

    /** Takes the value once and tells every follower. */
    public void resolve(int value) {
        if (resolved) {
            return;
        }
        this.resolved = true;
        this.value = value;
        for (Object dependency : dependencies) {
            ((DependencyTarget) dependency).update((DependencyTarget) dependency);
        }
    }

    @Override
    public void update(DependencyTarget dependency) {
        for (Object target : targets) {
            if (!((DependencyNode) target).resolved) {
                return;
            }
        }
        this.ready = true;
        if (owner != null) {
            owner.update(this);
        }
        if (delegated) {
            anchor.update(this);
            return;
        }
        // A single position target (sizes aside) places this node at its value plus the margin.
        DependencyNode single = null;
        int count = 0;
        for (Object target : targets) {
            if (!(target instanceof ValueNode)) {
                single = (DependencyNode) target;
                count++;
            }
        }
        if (single != null && count == 1 && single.resolved) {
            if (marginDependency != null) {
                if (!marginDependency.resolved) {
                    return;
                }
                this.margin = marginFactor * marginDependency.value;
            }
            resolve(single.value + margin);
        }
        if (owner != null) {
            owner.update(this);
        }
    }

    public void clear() {
        dependencies.clear();
        targets.clear();
        this.resolved = false;
        this.value = 0;
        this.ready = false;
        this.delegated = false;
    }

    @Override
    public String toString() {
        return anchor.widget.debugName + ":" + type + "(" + (resolved ? value : "unresolved") + ")";
    }
}
