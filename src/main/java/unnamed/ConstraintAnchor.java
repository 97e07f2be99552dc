/*
 * One side of a layout node that can be linked to an anchor on another node. connect stores the
 * target and its margins, and adds this anchor to the target's dependents set, which is created on
 * first use. reset undoes that link and clears every margin. getResolvedMargin chooses the margin
 * from the owner's and the target's visibility, and addToSolver walks the dependents to group
 * their owners.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ConstraintAnchor {
    /**
     * Holds the anchors whose target is this one. It is null until the first connect and is set
     * back to null when it empties.
     */
    public HashSet dependents;
    public int finalMargin;
    public int goneMargin;
    public boolean hasMargin;
    public int margin;
    public final ConstraintNode owner;
    public LinearVariable solverVariable;
    public ConstraintAnchor target;
    public final int type;

    public ConstraintAnchor(ConstraintNode constraintNode, int type) {
        this.dependents = null;
        this.finalMargin = 0;
        // Integer.MIN_VALUE means no gone margin was given.
        this.goneMargin = Integer.MIN_VALUE;
        this.owner = constraintNode;
        this.type = type;
    }

    public final void connect(ConstraintAnchor constraintAnchor, int margin, int goneMargin) {
        // Passing a null target clears the link instead.
        if (constraintAnchor == null) {
            reset();
            return;
        }
        this.target = constraintAnchor;
        if (constraintAnchor.dependents == null) {
            constraintAnchor.dependents = new HashSet();
        }
        HashSet hashSet = this.target.dependents;
        if (hashSet != null) {
            hashSet.add(this);
        }
        // connect sets only finalMargin and goneMargin. margin and hasMargin are changed only by
        // setMargin and reset.
        this.finalMargin = margin;
        this.goneMargin = goneMargin;
    }

    public final void addToSolver(int orientation, DependencyGroup constraintGroup, ArrayList arrayList) {
        HashSet hashSet = this.dependents;
        if (hashSet != null) {
            Iterator iterator = hashSet.iterator();
            while (iterator.hasNext()) {
                ConstraintAnchor constraintAnchor = (ConstraintAnchor) iterator.next();
                // The owner of each dependent goes to DependencyGroup.findGroup with the same
                // orientation, list and group.
                DependencyGroup.findGroup(constraintAnchor.owner, orientation, arrayList, constraintGroup);
            }
        }
    }

    public final int getMargin() {
        // Reads 0 until setMargin has been called since the last reset.
        if (this.hasMargin) {
            return this.margin;
        }
        return 0;
    }

    public final int getResolvedMargin() {
        // An owner with visibility 8 gets 0. Otherwise a given gone margin wins when the target
        // has visibility 8. Example: finalMargin 16 and goneMargin 4 give 4 with the target at 8,
        // and 16 with it visible.
        if (this.owner.visibility == 8) {
            return 0;
        }
        int goneMargin = this.goneMargin;
        if (goneMargin != Integer.MIN_VALUE) {
            ConstraintAnchor constraintAnchor = this.target;
            if (constraintAnchor != null && constraintAnchor.owner.visibility == 8) {
                return goneMargin;
            }
        }
        return this.finalMargin;
    }

    public final boolean hasConnectedDependents() {
        HashSet hashSet = this.dependents;
        if (hashSet != null) {
            for (ConstraintAnchor constraintAnchor : (HashSet<ConstraintAnchor>) hashSet) {
                ConstraintNode constraintNode = constraintAnchor.owner;
                int anchorType = constraintAnchor.type;
                // Look at the anchor on the opposite side of each dependent.
                switch (IntEnums.ordinal(anchorType)) {
                    case 0:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        constraintAnchor = null;
                        break;
                    // Ordinals 1 to 4 map to the owner's right, bottom, left and top anchors, and
                    // the method returns true at the first such anchor with a target.
                    case 1:
                        constraintAnchor = constraintNode.rightAnchor;
                        break;
                    case 2:
                        constraintAnchor = constraintNode.bottomAnchor;
                        break;
                    case 3:
                        constraintAnchor = constraintNode.leftAnchor;
                        break;
                    case 4:
                        constraintAnchor = constraintNode.topAnchor;
                        break;
                    default:
                        Log2.throwAssertionError(CommonUtils.getConstraintName(anchorType));
                        return false;
                }
                if (constraintAnchor.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isConnected() {
        return this.target != null;
    }

    public final void reset() {
        // The link is taken out of the target's set, and an emptied set goes back to null, as on
        // an anchor that was never connected.
        ConstraintAnchor constraintAnchor = this.target;
        if (constraintAnchor != null) {
            HashSet hashSet = constraintAnchor.dependents;
            if (hashSet != null) {
                hashSet.remove(this);
                if (this.target.dependents.size() == 0) {
                    this.target.dependents = null;
                }
            }
        }
        // This anchor's own dependents reference is dropped as well.
        this.dependents = null;
        this.target = null;
        this.finalMargin = 0;
        this.goneMargin = Integer.MIN_VALUE;
        this.hasMargin = false;
        this.margin = 0;
    }

    public final void resetSolverVariable() {
        LinearVariable linearVariable = this.solverVariable;
        // The first call creates a LinearVariable with argument 1, and later calls reset that same
        // object.
        if (linearVariable == null) {
            this.solverVariable = new LinearVariable(1);
        } else {
            linearVariable.reset();
        }
    }

    public final void setMargin(int margin) {
        this.margin = margin;
        this.hasMargin = true;
    }

    public final String toString() {
        // Prints the owner's debugName and the type's constraint name, joined by a colon.
        return ((Object) this.owner.debugName) + ":" + CommonUtils.getConstraintName(this.type);
    }
}
