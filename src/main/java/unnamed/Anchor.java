package unnamed;

/**
 * The run of one widget on one axis: its start and end sides and its size, linked to the nodes of
 * other runs and resolved as those resolve.
 */
public abstract class Anchor implements DependencyTarget {
    public final ConstraintNode widget;
    public DependencyNode start = new DependencyNode(this);
    public DependencyNode end = new DependencyNode(this);
    public ValueNode dimension = new ValueNode(this);
    /** How the size is given, as in ConstraintNode.dimensionBehaviors; 3 fits the constraints. */
    public int dimensionBehavior;
    /** How a fitted size is found: 0 spread, 1 wrap, 2 percent, 3 ratio. */
    public int matchType;
    /** The run type plus one; 4 (center) places the run between both targets in update. */
    public int runType = 1;
    public ChainGroup chainGroup;
    /** 0 horizontal, 1 vertical. */
    public int orientation;
    public boolean resolved;

    public Anchor(ConstraintNode widget) {
        this.widget = widget;
    }

    public abstract void apply();

    public abstract void applyToWidget();

    public abstract void reset();

    public abstract boolean supportsWrapContent();

    @Override
    public void update(DependencyTarget dependency) {
    }

    /** The size this run takes, 0 while unresolved. */
    public long getSize() {
        return dimension.resolved ? dimension.value : 0;
    }

    /** Links node to follow target at margin. */
    public static void addTarget(DependencyNode node, DependencyNode target, int margin) {
        node.targets.add(target);
        node.margin = margin;
        target.dependencies.add(node);
    }

    /** Links node to follow target at factor times the size of dependency, once that resolves. */
    public final void addScaledTarget(DependencyNode node, DependencyNode target, int factor, ValueNode dependency) {
        node.targets.add(target);
        node.targets.add(dependency);
        node.marginFactor = factor;
        node.marginDependency = dependency;
        target.dependencies.add(node);
        dependency.dependencies.add(node);
    }

    /** The node of the other widget's run that the anchor is linked to, or null. */
    public static DependencyNode getTarget(ConstraintAnchor anchor) {
        ConstraintAnchor target = anchor.target;
        if (target == null) {
            return null;
        }
        ConstraintNode owner = target.owner;
        switch (IntEnums.ordinal(target.type)) {
            case 1:
                return owner.horizontalAnchor.start;
            case 2:
                return owner.verticalAnchor.start;
            case 3:
                return owner.horizontalAnchor.end;
            case 4:
                return owner.verticalAnchor.end;
            case 5:
                return owner.verticalAnchor.baseline;
            default:
                return null;
        }
    }

    /**
     * Places the run between the targets of both anchors once they are resolved: a fitted size takes
     * the room between them, and the slack left is split by the widget's bias.
     */
    public final void resolveCenter(ConstraintAnchor startAnchor, ConstraintAnchor endAnchor, int orientation) {
        DependencyNode startTarget = getTarget(startAnchor);
        DependencyNode endTarget = getTarget(endAnchor);
        if (startTarget == null || endTarget == null || !startTarget.resolved || !endTarget.resolved) {
            return;
        }
        int startPosition = startTarget.value + startAnchor.getResolvedMargin();
        int endPosition = endTarget.value - endAnchor.getResolvedMargin();
        int distance = endPosition - startPosition;
        if (!dimension.resolved && dimensionBehavior == 3) {
            resolveFitted(orientation, distance);
        }
        if (!dimension.resolved) {
            return;
        }
        if (dimension.value == distance) {
            start.resolve(startPosition);
            end.resolve(endPosition);
            return;
        }
        float bias = orientation == 0 ? widget.horizontalBias : widget.verticalBias;
        // Centered on a single target: margins are ignored.
        if (startTarget == endTarget) {
            startPosition = startTarget.value;
            endPosition = endTarget.value;
            bias = 0.5F;
        }
        start.resolve((int) (0.5F + startPosition + (endPosition - startPosition - dimension.value) * bias));
        end.resolve(start.value + dimension.value);
    }

    /** Sizes a fitted run from the room it has, the parent's size or the other axis' size. */
    private void resolveFitted(int orientation, int distance) {
        ConstraintNode parent = widget.parent;
        Anchor other = orientation == 0 ? widget.verticalAnchor : widget.horizontalAnchor;
        switch (matchType) {
            case 0:
                dimension.resolve(distance);
                break;
            case 1:
                dimension.resolve(Math.min(dimension.offset, distance));
                break;
            case 2:
                if (parent != null) {
                    ValueNode parentDimension = (orientation == 0 ? parent.horizontalAnchor : parent.verticalAnchor).dimension;
                    if (parentDimension.resolved) {
                        float percent = orientation == 0 ? widget.horizontalPercent : widget.verticalPercent;
                        dimension.resolve((int) (parentDimension.value * percent + 0.5F));
                    }
                }
                break;
            case 3:
                // Width is height times the ratio; height is width over it.
                if (other.dimension.resolved && widget.dimensionRatio > 0.0F) {
                    float size = orientation == 0 ? other.dimension.value * widget.dimensionRatio : other.dimension.value / widget.dimensionRatio;
                    dimension.resolve((int) (size + 0.5F));
                }
                break;
            default:
                break;
        }
    }
}
