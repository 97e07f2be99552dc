/*
 * Vertical dependency run for one widget in a constraint solver. apply links the run's start, end,
 * baseline and dimension nodes to nodes of the parent, of constraint targets or of the widget's
 * horizontal run. update then fills in height and positions as those inputs become resolved, and
 * applyToWidget copies the resolved top into widget.y. reset and invalidate clear the nodes so the
 * graph can be built or solved again.
 */
package unnamed;

import java.util.ArrayList;

public final class VerticalRun extends Anchor {
    /**
     * Baseline node owned by this run; apply links it to start, or to a baseline target, when the
     * widget has a baseline.
     */
    public DependencyNode baseline = new DependencyNode(this);
    /**
     * Made in apply only for widgets with a baseline while the height is unresolved; baseline
     * links use it as their scaling node.
     */
    public BaselineNode chainHelper;

    /**
     * Called as inputs change. It first tries to size an unresolved behavior-3 height from the
     * horizontal dimension or the parent, then places start and end from their first targets,
     * doing only what the resolved inputs allow.
     */
    @Override
    public final void update(DependencyTarget dependency) {
        if (IntEnums.ordinal(this.runType) != 3) {
            ValueNode dimension = this.dimension;
            // Only a ready, unresolved dimension with behavior 3 is sized here; the other cases
            // fall through to positioning.
            if (dimension.ready && !dimension.resolved && this.dimensionBehavior == 3) {
                ConstraintNode widget = this.widget;
                int matchMode = widget.verticalResolution;
                // Match modes other than 2 and 3 leave the height to the positioning steps below.
                if (matchMode != 2) {
                    if (matchMode == 3) {
                        // height follows the resolved width through the ratio
                        DependencyNode horizontalDimension = widget.horizontalAnchor.dimension;
                        if (horizontalDimension.resolved) {
                            int ratioSide = widget.dimensionRatioSide;
                            int size;
                            // Sides -1 and 1 divide the width by the ratio, side 0 multiplies, and
                            // adding 0.5 before truncation rounds to nearest. With width 300 and
                            // ratio 1.5, side 1 gives 200, side 0 gives 450, and any other side
                            // gives 0.
                            if (ratioSide == -1) {
                                size = (int) (horizontalDimension.value / widget.dimensionRatio + 0.5F);
                            } else if (ratioSide == 0) {
                                size = (int) (horizontalDimension.value * widget.dimensionRatio + 0.5F);
                            } else if (ratioSide == 1) {
                                size = (int) (horizontalDimension.value / widget.dimensionRatio + 0.5F);
                            } else {
                                size = 0;
                            }
                            dimension.resolve(size);
                        }
                    }
                } else {
                    // height is a percentage of the parent height
                    ConstraintNode parent = widget.parent;
                    if (parent != null) {
                        DependencyNode parentDimension = parent.verticalAnchor.dimension;
                        if (parentDimension.resolved) {
                            // Example: parent height 800 and verticalPercent 0.25 give 200.5,
                            // truncated to 200.
                            dimension.resolve((int) (parentDimension.value * widget.verticalPercent + 0.5F));
                        }
                    }
                }
            }
            DependencyNode start = this.start;
            ArrayList startTargets = start.targets;
            // Positioning needs both ends ready and at least one of start, end or height still
            // unresolved.
            if (start.ready) {
                DependencyNode end = this.end;
                ArrayList endTargets = end.targets;
                if (end.ready && (!start.resolved || !end.resolved || !dimension.resolved)) {
                    if (!dimension.resolved && this.dimensionBehavior == 3) {
                        ConstraintNode widget = this.widget;
                        // With horizontalResolution 0 and outside a chain, the height spans exactly
                        // between both targets plus margins. For example, top 100+8 and bottom
                        // 500-8 give 108, 492 and height 384.
                        if (widget.horizontalResolution == 0 && !widget.inChain()) {
                            // get(0) needs each side to have at least one target; only the first
                            // one is used.
                            DependencyNode startTarget = (DependencyNode) startTargets.get(0);
                            DependencyNode endTarget = (DependencyNode) endTargets.get(0);
                            int startPosition = startTarget.value + start.margin;
                            int endPosition = endTarget.value + end.margin;
                            start.resolve(startPosition);
                            end.resolve(endPosition);
                            dimension.resolve(endPosition - startPosition);
                            // Returns early because start, end and height are all set, so the bias
                            // step is not needed.
                            return;
                        }
                    }
                    // With matchType 1 the height is the smaller of the gap between targets and
                    // the wrap size kept in dimension.offset. Targets at 100 and 400 with no
                    // margins give a gap of 300, so a wrap size of 120 resolves to 120 and one of
                    // 500 resolves to 300.
                    if (!dimension.resolved && this.dimensionBehavior == 3 && this.matchType == 1
                            && startTargets.size() > 0 && endTargets.size() > 0) {
                        DependencyNode startTarget = (DependencyNode) startTargets.get(0);
                        DependencyNode endTarget = (DependencyNode) endTargets.get(0);
                        int startPosition = startTarget.value + start.margin;
                        int available = endTarget.value + end.margin - startPosition;
                        int wrapValue = dimension.offset;
                        if (available < wrapValue) {
                            dimension.resolve(available);
                        } else {
                            dimension.resolve(wrapValue);
                        }
                    }
                    // With a known height, start is placed by bias within the free space and end
                    // lies one height below it.
                    if (dimension.resolved && startTargets.size() > 0 && endTargets.size() > 0) {
                        DependencyNode startTarget = (DependencyNode) startTargets.get(0);
                        DependencyNode endTarget = (DependencyNode) endTargets.get(0);
                        int startValue = startTarget.value;
                        int startPosition = start.margin + startValue;
                        int endValue = endTarget.value;
                        int endPosition = end.margin + endValue;
                        float bias = this.widget.verticalBias;
                        // centered on a single target: margins are ignored
                        if (startTarget == endTarget) {
                            // With both sides on one node, start and end values are equal, so the
                            // box centers on it: a target at 200 with height 100 gives 150 to 250.
                            bias = 0.5F;
                        } else {
                            startValue = startPosition;
                            endValue = endPosition;
                        }
                        // Example: targets at 100 and 500 after margins, height 100 and bias 0.3
                        // give (500-100-100)*0.3 + 100.5 = 190.5, so start is 190 and end 290.
                        start.resolve((int) ((endValue - startValue - dimension.value) * bias + (startValue + 0.5F)));
                        end.resolve(start.value + dimension.value);
                    }
                }
            }
            return;
        }
        // Runs whose runType ordinal is 3 skip all of the above and are centered between the
        // widget's top and bottom anchors by resolveCenter.
        ConstraintNode widget = this.widget;
        resolveCenter(widget.topAnchor, widget.bottomAnchor, 1);
    }

    /**
     * Builds this run's links in the dependency graph. A measured widget's height is fixed first.
     * An unresolved height takes its behavior from dimensionBehaviors[1] and may still be set from
     * the parent or the widget. Then start, end and baseline are tied to whichever of top, bottom,
     * baseline or parent constrains the widget.
     */
    @Override
    public final void apply() {
        DependencyNode baseline = this.baseline;
        ConstraintNode widget = this.widget;
        ValueNode dimension = this.dimension;
        // A measured widget's height is fixed before any behavior checks, so those checks see it
        // as resolved.
        if (widget.measured) {
            dimension.resolve(widget.getHeight());
        }
        boolean dimensionResolved = dimension.resolved;
        ArrayList dependencies = dimension.dependencies;
        ArrayList targets = dimension.targets;
        DependencyNode end = this.end;
        DependencyNode start = this.start;
        if (!dimensionResolved) {
            // The behavior is refreshed only while the height is unresolved; a resolved run keeps
            // its earlier value.
            this.dimensionBehavior = widget.dimensionBehaviors[1];
            if (widget.hasBaseline) {
                this.chainHelper = new BaselineNode(this);
            }
            int behavior = this.dimensionBehavior;
            if (behavior != 3) {
                if (behavior == 4) {
                    ConstraintNode parent = widget.parent;
                    // Behavior 4 under a behavior-1 parent: the height is the parent height minus
                    // both margins, e.g. 600 - 16 - 24 = 560. Start and end are tied to the
                    // parent's ends by those margins, and the return skips all other linking.
                    if (parent != null && parent.dimensionBehaviors[1] == 1) {
                        int height = parent.getHeight() - widget.topAnchor.getResolvedMargin() - widget.bottomAnchor.getResolvedMargin();
                        Anchor.addTarget(start, parent.verticalAnchor.start, widget.topAnchor.getResolvedMargin());
                        Anchor.addTarget(end, parent.verticalAnchor.end, -widget.bottomAnchor.getResolvedMargin());
                        dimension.resolve(height);
                        return;
                    }
                }
                // Behavior 1 takes the widget's current height; other values, including 4 without
                // a behavior-1 parent, stay unresolved here.
                if (behavior == 1) {
                    dimension.resolve(widget.getHeight());
                }
            }
        } else if (this.dimensionBehavior == 4) {
            ConstraintNode parent = widget.parent;
            if (parent != null && parent.dimensionBehaviors[1] == 1) {
                Anchor.addTarget(start, parent.verticalAnchor.start, widget.topAnchor.getResolvedMargin());
                Anchor.addTarget(end, parent.verticalAnchor.end, -widget.bottomAnchor.getResolvedMargin());
                return;
            }
        }
        // Read again because the steps above may have just resolved the height.
        boolean resolvedNow = dimension.resolved;
        if (resolvedNow) {
            // A measured widget with a known height gets plain offset links. Cases are tried in
            // order: both top and bottom, top only, bottom only, baseline, then parent fallback,
            // and the first that applies returns.
            if (widget.measured) {
                ConstraintAnchor[] anchors = widget.anchors;
                ConstraintAnchor topAnchor = anchors[2];
                ConstraintAnchor topTarget = topAnchor.target;
                if (topTarget != null && anchors[3].target != null) {
                    // In a chain only the margins are recorded, with no target links. The bottom
                    // margin is negated because end sits that far above its target, e.g. target
                    // 500 and margin 8 give 492.
                    if (widget.inChain()) {
                        start.margin = widget.anchors[2].getResolvedMargin();
                        end.margin = -widget.anchors[3].getResolvedMargin();
                    } else {
                        DependencyNode startTarget = Anchor.getTarget(widget.anchors[2]);
                        if (startTarget != null) {
                            Anchor.addTarget(start, startTarget, widget.anchors[2].getResolvedMargin());
                        }
                        DependencyNode endTarget = Anchor.getTarget(widget.anchors[3]);
                        if (endTarget != null) {
                            Anchor.addTarget(end, endTarget, -widget.anchors[3].getResolvedMargin());
                        }
                        start.delegated = true;
                        end.delegated = true;
                    }
                    if (widget.hasBaseline) {
                        Anchor.addTarget(baseline, start, widget.baselineDistance);
                    }
                    return;
                }
                if (topTarget != null) {
                    DependencyNode startTarget = Anchor.getTarget(topAnchor);
                    if (startTarget != null) {
                        Anchor.addTarget(start, startTarget, widget.anchors[2].getResolvedMargin());
                        // End follows start by the height: a top target at 100, margin 10 and
                        // height 50 give start 110 and end 160.
                        Anchor.addTarget(end, start, dimension.value);
                        if (widget.hasBaseline) {
                            Anchor.addTarget(baseline, start, widget.baselineDistance);
                        }
                    }
                    return;
                }
                ConstraintAnchor bottomAnchor = anchors[3];
                if (bottomAnchor.target != null) {
                    DependencyNode endTarget = Anchor.getTarget(bottomAnchor);
                    if (endTarget != null) {
                        Anchor.addTarget(end, endTarget, -widget.anchors[3].getResolvedMargin());
                        // Start is placed one height above end.
                        Anchor.addTarget(start, end, -dimension.value);
                    }
                    if (widget.hasBaseline) {
                        Anchor.addTarget(baseline, start, widget.baselineDistance);
                    }
                    return;
                }
                ConstraintAnchor baselineAnchor = anchors[4];
                if (baselineAnchor.target != null) {
                    DependencyNode baselineTarget = Anchor.getTarget(baselineAnchor);
                    if (baselineTarget != null) {
                        Anchor.addTarget(baseline, baselineTarget, 0);
                        // Start sits baselineDistance above the baseline, and end one height below
                        // start.
                        Anchor.addTarget(start, baseline, -widget.baselineDistance);
                        Anchor.addTarget(end, start, dimension.value);
                    }
                    return;
                }
                // Fallback: start is offset from the parent's start by the widget's y. Barriers,
                // widgets with no parent and widgets whose anchor 7 has a target get no links.
                if (!(widget instanceof BarrierWidget) && widget.parent != null && widget.getAnchor(7).target == null) {
                    Anchor.addTarget(start, widget.parent.verticalAnchor.start, widget.getY());
                    Anchor.addTarget(end, start, dimension.value);
                    if (widget.hasBaseline) {
                        Anchor.addTarget(baseline, start, widget.baselineDistance);
                    }
                }
                // Measured widgets with a known height stop here even when no case matched.
                return;
            }
        }
        // An unresolved behavior-3 height is derived from another dimension. Mode 3 outside a
        // chain waits on the horizontal dimension, and mode 2 waits on the parent's vertical
        // dimension; both list start and end as dependents. Every other case adds this run through
        // dimension.addDependency.
        if (!resolvedNow && this.dimensionBehavior == 3) {
            int matchMode = widget.verticalResolution;
            if (matchMode != 2) {
                if (matchMode == 3 && !widget.inChain()) {
                    // Nothing is linked when horizontalResolution is also 3.
                    if (widget.horizontalResolution != 3) {
                        DependencyNode horizontalDimension = widget.horizontalAnchor.dimension;
                        targets.add(horizontalDimension);
                        horizontalDimension.dependencies.add(dimension);
                        dimension.delegated = true;
                        dependencies.add(start);
                        dependencies.add(end);
                    }
                }
            } else {
                ConstraintNode parent = widget.parent;
                if (parent != null) {
                    DependencyNode parentDimension = parent.verticalAnchor.dimension;
                    targets.add(parentDimension);
                    parentDimension.dependencies.add(dimension);
                    dimension.delegated = true;
                    dependencies.add(start);
                    dependencies.add(end);
                }
            }
        } else {
            dimension.addDependency(this);
        }
        ConstraintAnchor[] anchors = widget.anchors;
        ConstraintAnchor topAnchor = anchors[2];
        ConstraintAnchor topTarget = topAnchor.target;
        // Top and bottom both constrained outside a chain: the run subscribes to both targets and
        // sets runType 4 instead of linking start and end directly, leaving positions to update.
        if (topTarget != null && anchors[3].target != null) {
            if (widget.inChain()) {
                start.margin = widget.anchors[2].getResolvedMargin();
                end.margin = -widget.anchors[3].getResolvedMargin();
            } else {
                DependencyNode startTarget = Anchor.getTarget(widget.anchors[2]);
                DependencyNode endTarget = Anchor.getTarget(widget.anchors[3]);
                if (startTarget != null) {
                    startTarget.addDependency(this);
                }
                if (endTarget != null) {
                    endTarget.addDependency(this);
                }
                this.runType = 4;
            }
            if (widget.hasBaseline) {
                addScaledTarget(baseline, start, 1, this.chainHelper);
            }
        } else if (topTarget != null) {
            DependencyNode startTarget = Anchor.getTarget(topAnchor);
            if (startTarget != null) {
                Anchor.addTarget(start, startTarget, widget.anchors[2].getResolvedMargin());
                // Factor 1 of dimension makes end = start + height; the bottom-only branch uses -1
                // for start = end - height.
                addScaledTarget(end, start, 1, dimension);
                if (widget.hasBaseline) {
                    addScaledTarget(baseline, start, 1, this.chainHelper);
                }
                // With a positive ratio and behavior 3 on both runs, the vertical dimension
                // becomes a dependent of the horizontal one, takes it as a target and gets this
                // run as owner.
                if (this.dimensionBehavior == 3 && widget.dimensionRatio > 0.0F) {
                    Anchor horizontalRun = widget.horizontalAnchor;
                    if (horizontalRun.dimensionBehavior == 3) {
                        horizontalRun.dimension.dependencies.add(dimension);
                        targets.add(widget.horizontalAnchor.dimension);
                        dimension.owner = this;
                    }
                }
            }
        } else {
            ConstraintAnchor bottomAnchor = anchors[3];
            if (bottomAnchor.target != null) {
                DependencyNode endTarget = Anchor.getTarget(bottomAnchor);
                if (endTarget != null) {
                    Anchor.addTarget(end, endTarget, -widget.anchors[3].getResolvedMargin());
                    addScaledTarget(start, end, -1, dimension);
                    if (widget.hasBaseline) {
                        addScaledTarget(baseline, start, 1, this.chainHelper);
                    }
                }
            } else {
                ConstraintAnchor baselineAnchor = anchors[4];
                if (baselineAnchor.target != null) {
                    DependencyNode baselineTarget = Anchor.getTarget(baselineAnchor);
                    if (baselineTarget != null) {
                        Anchor.addTarget(baseline, baselineTarget, 0);
                        // Start sits one chainHelper value above the baseline, and end one height
                        // below start.
                        addScaledTarget(start, baseline, -1, this.chainHelper);
                        addScaledTarget(end, start, 1, dimension);
                    }
                } else if (!(widget instanceof BarrierWidget)) {
                    ConstraintNode parent = widget.parent;
                    if (parent != null) {
                        // Unconstrained fallback: start is offset from the parent's start by the
                        // widget's y.
                        Anchor.addTarget(start, parent.verticalAnchor.start, widget.getY());
                        addScaledTarget(end, start, 1, dimension);
                        if (widget.hasBaseline) {
                            addScaledTarget(baseline, start, 1, this.chainHelper);
                        }
                        if (this.dimensionBehavior == 3 && widget.dimensionRatio > 0.0F) {
                            Anchor horizontalRun = widget.horizontalAnchor;
                            if (horizontalRun.dimensionBehavior == 3) {
                                horizontalRun.dimension.dependencies.add(dimension);
                                targets.add(widget.horizontalAnchor.dimension);
                                dimension.owner = this;
                            }
                        }
                    }
                }
            }
        }
        // With no targets to wait on, the dimension is marked ready at once, which the sizing step
        // in update checks.
        if (targets.size() == 0) {
            dimension.ready = true;
        }
    }

    /**
     * Copies only the resolved top into widget.y; an unresolved start leaves y as it was.
     */
    @Override
    public final void applyToWidget() {
        DependencyNode start = this.start;
        if (start.resolved) {
            this.widget.y = start.value;
        }
    }

    /**
     * False only for behavior 3 with a verticalResolution other than 0.
     */
    @Override
    public final boolean supportsWrapContent() {
        return this.dimensionBehavior != 3 || this.widget.verticalResolution == 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VerticalRun ");
        sb.append(this.widget.debugName);
        return sb.toString();
    }

    /**
     * Clears all four nodes, drops chainGroup and marks the run unresolved.
     */
    @Override
    public final void reset() {
        this.chainGroup = null;
        this.start.clear();
        this.end.clear();
        this.baseline.clear();
        this.dimension.clear();
        this.resolved = false;
    }

    public VerticalRun(ConstraintNode constraintNode) {
        super(constraintNode);
    }

    /**
     * Unlike reset, this keeps chainGroup and does not clear dimension. It clears start, end and
     * baseline and sets the resolved flag to false on the run and on all four nodes.
     */
    public final void invalidate() {
        this.resolved = false;
        DependencyNode start = this.start;
        start.clear();
        start.resolved = false;
        DependencyNode end = this.end;
        end.clear();
        end.resolved = false;
        DependencyNode baseline = this.baseline;
        baseline.clear();
        baseline.resolved = false;
        this.dimension.resolved = false;
    }
}
