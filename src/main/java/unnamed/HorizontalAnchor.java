/*
 * Places a widget on the horizontal axis through its start, end and dimension nodes. apply runs
 * first and wires each node to its targets, or resolves it at once when the width is already
 * known. update runs as dependencies change and computes percent or ratio widths, stretched widths
 * and biased positions. applyToWidget then copies the start into the widget's x, and reset clears
 * the nodes so apply can wire them again.
 */
package unnamed;

/**
 * Horizontal run of one widget. It resolves the widget's left (start), right (end) and width
 * (dimension) nodes, as VerticalRun does on the other axis.
 */
public final class HorizontalAnchor extends Anchor {

    public HorizontalAnchor(ConstraintNode widget) {
        super(widget);
    }

    @Override
    public void update(DependencyTarget dependency) {
        // A centered run waits for both targets and is placed between them.
        if (IntEnums.ordinal(runType) == 3) {
            resolveCenter(widget.leftAnchor, widget.rightAnchor, 0);
            return;
        }
        // Percent example: a parent width of 400 with horizontalPercent 0.25 gives 100.5, which is
        // truncated to 100.
        if (dimension.ready && !dimension.resolved && dimensionBehavior == 3) {
            if (widget.horizontalResolution == 2 && widget.parent != null) {
                ValueNode parentDimension = widget.parent.horizontalAnchor.dimension;
                if (parentDimension.resolved) {
                    dimension.resolve((int) (parentDimension.value * widget.horizontalPercent + 0.5F));
                }
            } else if (widget.horizontalResolution == 3 && widget.verticalAnchor.dimension.resolved) {
                // Ratio example: a height of 200 with dimensionRatio 1.5 gives 300.
                dimension.resolve((int) (widget.verticalAnchor.dimension.value * widget.dimensionRatio + 0.5F));
            }
        }
        // Waits until both ends are ready, and stops once all three nodes are resolved.
        if (!start.ready || !end.ready || (start.resolved && end.resolved && dimension.resolved)) {
            return;
        }
        boolean linked = start.targets.size() > 0 && end.targets.size() > 0;
        if (!linked) {
            return;
        }
        DependencyNode startTarget = (DependencyNode) start.targets.get(0);
        DependencyNode endTarget = (DependencyNode) end.targets.get(0);
        // end.margin is stored negated in apply, so adding it moves the end inward by the right
        // margin.
        int startPosition = startTarget.value + start.margin;
        int endPosition = endTarget.value + end.margin;
        if (!dimension.resolved && dimensionBehavior == 3) {
            // A spread width outside a chain spans exactly between both targets.
            if (widget.horizontalResolution == 0 && !widget.needsHorizontalRun()) {
                start.resolve(startPosition);
                end.resolve(endPosition);
                // For example, targets at 10 and 110 give a width of 100.
                dimension.resolve(endPosition - startPosition);
                return;
            }
            if (matchType == 1) {
                // With matchType 1 the width is the smaller of the free space and
                // dimension.offset: a space of 100 and an offset of 80 give 80.
                dimension.resolve(Math.min(endPosition - startPosition, dimension.offset));
            }
        }
        if (dimension.resolved) {
            float bias = widget.horizontalBias;
            // centered on a single target: margins are ignored
            if (startTarget == endTarget) {
                startPosition = startTarget.value;
                endPosition = endTarget.value;
                bias = 0.5F;
            }
            // Example: targets at 0 and 300, width 100 and bias 0.5 give start = 200 × 0.5 + 0.5 =
            // 100.5, truncated to 100, and end 200.
            start.resolve((int) ((endPosition - startPosition - dimension.value) * bias + (startPosition + 0.5F)));
            end.resolve(start.value + dimension.value);
        }
    }

    /**
     * Builds this run's links. A known width gives fixed offsets; an unknown one gives links scaled
     * by the width, resolved later in update.
     */
    @Override
    public void apply() {
        ConstraintAnchor left = widget.leftAnchor;
        ConstraintAnchor right = widget.rightAnchor;
        ConstraintNode parent = widget.parent;
        if (widget.measured) {
            dimension.resolve(widget.getWidth());
        }
        if (!dimension.resolved) {
            // Entry 0 of dimensionBehaviors is the one read for this axis.
            dimensionBehavior = widget.dimensionBehaviors[0];
            if (dimensionBehavior == 1) {
                dimension.resolve(widget.getWidth());
            }
        }
        // Behavior 4 inside a fixed-width parent spans the parent minus both margins.
        if (dimensionBehavior == 4 && parent != null && parent.dimensionBehaviors[0] == 1) {
            addTarget(start, parent.horizontalAnchor.start, left.getResolvedMargin());
            addTarget(end, parent.horizontalAnchor.end, -right.getResolvedMargin());
            // Example: a parent width of 500 with margins of 10 and 20 gives 470. The return skips
            // all other wiring.
            dimension.resolve(parent.getWidth() - left.getResolvedMargin() - right.getResolvedMargin());
            return;
        }
        if (dimension.resolved && widget.measured) {
            if (left.target != null && right.target != null) {
                // Here only the margins are stored; no targets are added.
                if (widget.needsHorizontalRun()) {
                    start.margin = left.getResolvedMargin();
                    end.margin = -right.getResolvedMargin();
                } else {
                    linkSides(left, right);
                    start.delegated = true;
                    end.delegated = true;
                }
            } else if (left.target != null || right.target != null || parent != null && !(widget instanceof BarrierWidget) && widget.centerAnchor.target == null) {
                linkSides(left, right);
                if (left.target != null || right.target == null) {
                    addTarget(end, start, dimension.value);
                } else {
                    addTarget(start, end, -dimension.value);
                }
            }
            return;
        }
        // An unresolved fitted width waits on the parent width (percent) or the height (ratio).
        if (!dimension.resolved && dimensionBehavior == 3) {
            ValueNode source = null;
            if (widget.horizontalResolution == 2 && parent != null) {
                source = parent.horizontalAnchor.dimension;
            } else if (widget.horizontalResolution == 3 && widget.verticalResolution != 3) {
                source = widget.verticalAnchor.dimension;
            }
            if (source != null) {
                // The width is tied to its source and marked delegated, so update's percent or
                // ratio branch computes it.
                dimension.targets.add(source);
                source.dependencies.add(dimension);
                dimension.delegated = true;
                dimension.dependencies.add(start);
                dimension.dependencies.add(end);
            }
        } else {
            dimension.addDependency(this);
        }
        if (left.target != null && right.target != null) {
            if (widget.needsHorizontalRun()) {
                start.margin = left.getResolvedMargin();
                end.margin = -right.getResolvedMargin();
            } else {
                DependencyNode startTarget = getTarget(left);
                DependencyNode endTarget = getTarget(right);
                if (startTarget != null) {
                    startTarget.addDependency(this);
                }
                if (endTarget != null) {
                    endTarget.addDependency(this);
                }
                // Both sides are linked, but no offsets are set; this run only listens to both
                // targets and leaves the placement to update.
                this.runType = 4;
            }
        } else if (left.target != null) {
            DependencyNode startTarget = getTarget(left);
            if (startTarget != null) {
                addTarget(start, startTarget, left.getResolvedMargin());
                // The end becomes start plus 1 times the width once the width resolves.
                addScaledTarget(end, start, 1, dimension);
            }
        } else if (right.target != null) {
            DependencyNode endTarget = getTarget(right);
            if (endTarget != null) {
                addTarget(end, endTarget, -right.getResolvedMargin());
                // The start becomes end minus the width.
                addScaledTarget(start, end, -1, dimension);
            }
        } else if (!(widget instanceof BarrierWidget) && parent != null) {
            // Without any anchor, the start is placed x from the parent's start.
            addTarget(start, parent.horizontalAnchor.start, widget.x);
            addScaledTarget(end, start, 1, dimension);
        }
        // With nothing to wait on, the width is marked ready at once.
        if (dimension.targets.size() == 0) {
            dimension.ready = true;
        }
    }

    /** Links start and end to the targets of the left and right anchors; with neither, start sits at x in the parent. */
    private void linkSides(ConstraintAnchor left, ConstraintAnchor right) {
        DependencyNode startTarget = getTarget(left);
        DependencyNode endTarget = getTarget(right);
        if (startTarget != null) {
            addTarget(start, startTarget, left.getResolvedMargin());
        }
        if (endTarget != null) {
            addTarget(end, endTarget, -right.getResolvedMargin());
        }
        // The callers reach this with both targets null only when the parent is non-null.
        if (left.target == null && right.target == null) {
            addTarget(start, widget.parent.horizontalAnchor.start, widget.x);
        }
    }

    @Override
    public void applyToWidget() {
        if (start.resolved) {
            // Only x is written, and only once the start is resolved.
            widget.x = start.value;
        }
    }

    @Override
    public boolean supportsWrapContent() {
        // A width of behavior 3 supports wrap content only when its horizontalResolution is 0.
        return dimensionBehavior != 3 || widget.horizontalResolution == 0;
    }

    /** Clears all three nodes and drops the group. */
    @Override
    public void reset() {
        // Clearing the group and the resolved flag, as well as the nodes, lets a later apply start
        // over.
        this.chainGroup = null;
        start.clear();
        end.clear();
        dimension.clear();
        this.resolved = false;
    }

    @Override
    public String toString() {
        return "HorizontalRun " + widget.debugName;
    }
}
