/*
 * Settles widget sizes and groups connected layout runs for a container. updateLayout rebuilds the
 * list of anchors and runs, resets and then applies each, and regroups them by walking
 * dependencies from the root; computeChainOffset reads those groups to find the largest extent
 * needed along one orientation. resolveDimensions and resolveMatchParents fix sizes that need no
 * solving, each measurement going through measureWidget, which reuses one shared request, so
 * measurements must not overlap.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public final class ConstraintSolver {
    /**
     * Its two anchors bound the chain search: collectChain never puts them in a group, and
     * collectTargets starts from them.
     */
    public WidgetContainer root;
    /**
     * The widget whose children updateLayout turns into anchors and runs; anchors owned by it are
     * reset but never applied.
     */
    public WidgetContainer container;
    public WidgetMeasurer measurer;
    public boolean dirty, measured;
    /**
     * Chain groups from the latest updateLayout; computeChainOffset sees stale groups until
     * updateLayout runs again.
     */
    public ArrayList groups = new ArrayList();
    public ArrayList layoutList = new ArrayList();
    /**
     * One request reused for every measurement; its fields are overwritten on each call.
     */
    public MeasureRequest measureResult = new MeasureRequest();

    /**
     * Depth-first walk that puts every anchor reachable through start, end and, for vertical runs,
     * baseline links into one group. An anchor already in a group is skipped, which ends the walk
     * on cycles and keeps each anchor in a single group.
     */
    public final void collectChain(DependencyNode node, int orientation, ArrayList chains, ChainGroup group) {
        Anchor anchor = node.anchor;
        ChainGroup chainGroup = anchor.chainGroup;
        DependencyNode end = anchor.end;
        DependencyNode start = anchor.start;
        if (chainGroup == null && anchor != root.horizontalAnchor && anchor != root.verticalAnchor) {
            // A null group means the walk starts here: a new group is made with this anchor as its
            // head.
            if (group == null) {
                group = new ChainGroup();
                group.head = null;
                group.members = new ArrayList();
                group.head = anchor;
                chains.add(group);
            }

            anchor.chainGroup = group;
            group.members.add(anchor);

            // Dependencies are walked before targets; dependency entries that are not nodes are
            // skipped, while every target is cast to a node.
            for (Object t : start.dependencies) {
                if (t instanceof DependencyNode) collectChain((DependencyNode) t, orientation, chains, group);
            }

            for (Object t : end.dependencies) {
                if (t instanceof DependencyNode) collectChain((DependencyNode) t, orientation, chains, group);
            }

            // Baseline links count only in the vertical pass.
            if (orientation == 1 && anchor instanceof VerticalRun) {
                for (Object t : ((VerticalRun) anchor).baseline.dependencies) {
                    if (t instanceof DependencyNode) collectChain((DependencyNode) t, orientation, chains, group);
                }
            }

            for (Object t : start.targets) {
                collectChain((DependencyNode) t, orientation, chains, group);
            }

            for (Object t : end.targets) {
                collectChain((DependencyNode) t, orientation, chains, group);
            }

            if (orientation == 1 && anchor instanceof VerticalRun) {
                for (Object t : ((VerticalRun) anchor).baseline.targets) {
                    collectChain((DependencyNode) t, orientation, chains, group);
                }
            }
        }
    }

    /**
     * Fills the shared request, lets the measurer write its results back, and copies size and
     * baseline onto the node.
     */
    public final void measureWidget(int horizontalBehavior, int width, int verticalBehavior, int height, ConstraintNode node) {
        MeasureRequest m = measureResult;
        m.horizontalBehavior = horizontalBehavior;
        m.verticalBehavior = verticalBehavior;
        m.width = width;
        m.height = height;
        measurer.measure(node, m);
        node.setWidth(m.measuredWidth);
        node.setHeight(m.measuredHeight);
        node.hasBaseline = m.hasBaseline;
        node.baseline = m.baseline;
        // Overrides the measurer's flag: a baseline of 0 or less means no baseline.
        node.hasBaseline = node.baseline > 0;
    }

    /**
     * Returns the largest extent needed by any group headed in this orientation; groups of the
     * other orientation count as 0, and with no groups the result is 0. Each head's extent depends
     * on whether it links to the container's start, its end, both or neither.
     */
    public final int computeChainOffset(WidgetContainer container, int orientation) {
        long result = 0;
        ArrayList groups = this.groups;
        int size = groups.size();

        for (int i = 0; i < size; ++i) {
            ChainGroup chainGroup = ((ChainGroup) groups.get(i));
            Anchor head = chainGroup.head;
            long value;
            // A WidgetRun head matches by its orientation field; any other head must be a
            // HorizontalAnchor for orientation 0, or a VerticalRun otherwise.
            if (head instanceof WidgetRun ? (orientation != ((WidgetRun) head).orientation) :
                    (orientation == 0 ? !(head instanceof HorizontalAnchor) : !(head instanceof VerticalRun))) {
                value = 0;
            } else {
                DependencyNode start = (orientation == 0 ? container.horizontalAnchor : container.verticalAnchor).start;
                DependencyNode end = (orientation == 0 ? container.horizontalAnchor : container.verticalAnchor).end;
                DependencyNode headStart = head.start;
                DependencyNode headEnd = head.end;
                boolean startConnected = headStart.targets.contains(start);
                boolean endConnected = headEnd.targets.contains(end);
                long runSize = head.getSize();
                // Linked at both ends: the free space on each side is combined with the widget's
                // bias to size the whole span.
                if (startConnected && endConnected) {
                    long startValue = ChainGroup.getStartValueFromReference(headStart, 0L);
                    long endValue = ChainGroup.getEndValueFromReference(headEnd, 0L);
                    // Each side's gap drops the run size, then takes in that side's margin unless
                    // the gap is already below it.
                    long startGap = startValue - runSize;
                    int margin = headEnd.margin;
                    if (startGap >= (long) (-margin)) {
                        startGap += (long) margin;
                    }
                    long startMargin = headStart.margin;
                    long endGap = -endValue - runSize - startMargin;
                    if (endGap >= startMargin) {
                        endGap -= startMargin;
                    }

                    ConstraintNode owner = head.widget;
                    float bias;
                    if (orientation == 0) bias = owner.horizontalBias;
                    else if (orientation == 1) bias = owner.verticalBias;
                    else bias = -1.0f;

                    // With a positive bias the two gaps are scaled by their shares and truncated
                    // to a whole number; a bias of 0, or -1 for other orientations, gives 0.
                    float total = bias > 0.0f ? (long) (startGap / (1.0f - bias) + endGap / bias) : 0L;
                    long startPart = (long) (total * bias + 0.5f);
                    long chainSize = startPart + runSize + (long) StringUtils.interpolate(1.0f, bias, total, 0.5f);
                    value = headStart.margin + chainSize - headEnd.margin;
                } else if (startConnected) {
                    // Linked at the start only: at least start margin plus run size, so margin 8
                    // and size 100 need at least 108, or more if the referenced start value is
                    // larger.
                    value = Math.max(ChainGroup.getStartValueFromReference(headStart, headStart.margin), headStart.margin + runSize);
                } else if (endConnected) {
                    value = Math.max(-ChainGroup.getEndValueFromReference(headEnd, headEnd.margin), -headEnd.margin + runSize);
                } else {
                    // Unlinked: run size plus start margin minus end margin, so size 100 with
                    // margins 8 and 8 gives 100.
                    long startMargin = headStart.margin;
                    value = head.getSize() + startMargin - headEnd.margin;
                }
            }
            result = Math.max(result, value);
        }

        return (int) result;
    }

    /**
     * Second pass over the root's children that finishes sizes left open once one axis is known;
     * children already resolved are skipped.
     */
    public final void resolveMatchParents() {
        ArrayList cs = root.children;
        int size = cs.size();

        for (int i = 0; i < size; ++i) {
            ConstraintNode node = (ConstraintNode) cs.get(i);
            if (!node.resolved) {
                int[] arr = node.dimensionBehaviors;
                int i1 = arr[0], i2 = arr[1], hr = node.horizontalResolution, vr = node.verticalResolution;

                // An axis may be measured freely when its behavior is 2, or when its behavior is 3
                // with resolution 1.
                boolean hp = i1 == 2 || (i1 == 3 && hr == 1), vp = i2 == 2 || (i2 == 3 && vr == 1);

                ValueNode hv = node.horizontalAnchor.dimension, vv = node.verticalAnchor.dimension;

                // Both axes known: the child is measured with behavior 1 on each and is done.
                if (hv.resolved && vv.resolved) {
                    measureWidget(1, hv.value, 1, vv.value, node);
                    node.resolved = true;
                } else if (hv.resolved && vp) {
                    measureWidget(1, hv.value, 2, vv.value, node);

                    Anchor anchor = node.verticalAnchor;
                    // For behavior 3 the measured height is kept only as an offset and the child
                    // stays unresolved; otherwise the height resolves the vertical dimension.
                    if (i2 == 3) anchor.dimension.offset = node.getHeight();
                    else {
                        anchor.dimension.resolve(node.getHeight());
                        node.resolved = true;
                    }
                } else if (vv.resolved && hp) {
                    measureWidget(2, hv.value, 1, vv.value, node);

                    Anchor anchor = node.horizontalAnchor;
                    if (i1 == 3) anchor.dimension.offset = node.getWidth();
                    else {
                        anchor.dimension.resolve(node.getWidth());
                        node.resolved = true;
                    }
                }
                // Once a child is resolved, its vertical baseline node, if any, takes the measured
                // baseline.
                if (node.resolved) {
                    ValueNode value = node.verticalAnchor.chainHelper;
                    if (value != null) {
                        value.resolve(node.baseline);
                    }
                }
            }
        }
    }

    /**
     * First pass over a container's children. It records each child's effective behavior and match
     * type on its anchors, then measures and resolves children whose size follows directly from
     * fixed, percent or ratio rules. Children that need the solver get at most an offset from a
     * free measurement and stay unresolved.
     */
    public final void resolveDimensions(WidgetContainer component) {
        ArrayList children = component.children;
        int[] dimensionBehaviors = component.dimensionBehaviors;

        int size = children.size();
        for (int i = 0; i < size; ++i) {
            ConstraintNode node = (ConstraintNode) children.get(i);

            int[] x = node.dimensionBehaviors;
            ConstraintAnchor[] na = node.anchors;
            ConstraintAnchor na1 = node.bottomAnchor;
            ConstraintAnchor na2 = node.topAnchor;
            ConstraintAnchor na3 = node.rightAnchor;
            ConstraintAnchor na4 = node.leftAnchor;
            int c1 = x[0];
            int c2 = x[1];

            // Visibility 8 marks the child resolved without measuring it or resolving its
            // dimensions.
            if (node.visibility == 8) {
                node.resolved = true;
                continue;
            }

            // A percent below 1 on a behavior-3 axis switches that axis to resolution 2.
            if (node.horizontalPercent < 1.0f && c1 == 3) node.horizontalResolution = 2;
            if (node.verticalPercent < 1.0f && c2 == 3) node.verticalResolution = 2;

            // A positive ratio gives resolution 3 to the behavior-3 axis when the other axis has
            // behavior 1 or 2; when both axes are behavior 3, only resolutions still at 0 are set.
            if (node.dimensionRatio > 0.0f) {
                if (c1 == 3 && (c2 == 2 || c2 == 1)) {
                    node.horizontalResolution = 3;
                } else if (c2 == 3 && (c1 == 2 || c1 == 1)) {
                    node.verticalResolution = 3;
                } else if (c1 == 3 && c2 == 3) {
                    if (node.horizontalResolution == 0) node.horizontalResolution = 3;
                    if (node.verticalResolution == 0) node.verticalResolution = 3;
                }
            }

            // A behavior-3 axis with resolution 1 that lacks a target on either side is handled as
            // behavior 2, and the anchor records this changed behavior.
            if (c1 == 3 && node.horizontalResolution == 1 && (na4.target == null || na3.target == null))
                c1 = 2;
            if (c2 == 3 && node.verticalResolution == 1 && (na2.target == null || na1.target == null))
                c2 = 2;

            Anchor horizontalAnchor = node.horizontalAnchor, verticalAnchor = node.verticalAnchor;
            horizontalAnchor.dimensionBehavior = c1;
            horizontalAnchor.matchType = node.horizontalResolution;
            verticalAnchor.dimensionBehavior = c2;
            verticalAnchor.matchType = node.verticalResolution;

            // Neither axis has behavior 3: behavior 4 becomes a fixed size of the container minus
            // both final margins, so width 400 with margins 16 and 16 gives 368.
            if ((c1 == 4 || c1 == 1 || c1 == 2) && (c2 == 4 || c2 == 1 || c2 == 2)) {
                int cw = node.getWidth(), ch = node.getHeight();
                if (c1 == 4) {
                    cw = component.getWidth() - na4.finalMargin - na3.finalMargin;
                    c1 = 1;
                }
                if (c2 == 4) {
                    ch = component.getHeight() - na2.finalMargin - na1.finalMargin;
                    c2 = 1;
                }
                measureWidget(c1, cw, c2, ch, node);
                horizontalAnchor.dimension.resolve(node.getWidth());
                verticalAnchor.dimension.resolve(node.getHeight());
                node.resolved = true;
            } else if (c1 == 3 && (c2 == 2 || c2 == 1)) {
                if (node.horizontalResolution == 3) {
                    // Ratio on width: a behavior-2 height is measured first, and the width is then
                    // height times ratio, rounded; height 50 with ratio 2 gives 100.
                    if (c2 == 2)
                        measureWidget(2, 0, 2, 0, node);
                    int dimen = node.getHeight();
                    measureWidget(1, (int) (dimen * node.dimensionRatio + 0.5f),
                            1, dimen, node);
                    horizontalAnchor.dimension.resolve(node.getWidth());
                    verticalAnchor.dimension.resolve(node.getHeight());
                    node.resolved = true;
                } else if (node.horizontalResolution == 1) {
                    measureWidget(2, 0, c2, 0, node);
                    horizontalAnchor.dimension.offset = node.getWidth();
                } else if (node.horizontalResolution == 2) {
                    // Percent width resolves only when the container's horizontal behavior is 1 or
                    // 4; width 400 with percent 0.25 gives 100.
                    int state = dimensionBehaviors[0];
                    if (state == 1 || state == 4) {
                        measureWidget(1, (int) (component.getWidth() * node.horizontalPercent + 0.5f), c2, node.getHeight(), node);
                        horizontalAnchor.dimension.resolve(node.getWidth());
                        verticalAnchor.dimension.resolve(node.getHeight());
                        node.resolved = true;
                    }
                } else if (na[0].target == null || na[1].target == null) {
                    measureWidget(2, 0, c2, 0, node);
                    horizontalAnchor.dimension.resolve(node.getWidth());
                    verticalAnchor.dimension.resolve(node.getHeight());
                    node.resolved = true;
                }
            }

            // Mirrors the width block for height; the two conditions exclude each other, so at
            // most one of them runs.
            if (c2 == 3 && (c1 == 2 || c1 == 1)) {
                if (node.verticalResolution == 3) {
                    if (c1 == 2)
                        measureWidget(2, 0, 2, 0, node);

                    int dimen1 = node.getWidth();
                    float ratio = node.dimensionRatio;

                    // Side -1 inverts the ratio, so width 100 with ratio 2 gives height 50.
                    if (node.dimensionRatioSide == -1) ratio = 1.0f / ratio;
                    measureWidget(1, dimen1, 1, (int) (dimen1 * ratio + 0.5f),
                            node);

                    horizontalAnchor.dimension.resolve(node.getWidth());
                    verticalAnchor.dimension.resolve(node.getHeight());
                    node.resolved = true;
                } else if (node.verticalResolution == 1) {
                    measureWidget(c1, 0, 2, 0, node);
                    verticalAnchor.dimension.offset = node.getHeight();
                } else if (node.verticalResolution == 2) {
                    int state = dimensionBehaviors[1];
                    if (state == 1 || state == 4) {
                        measureWidget(c1, node.getWidth(), 1, (int) (component.getHeight() * node.verticalPercent + 0.5f), node);
                        horizontalAnchor.dimension.resolve(node.getWidth());
                        verticalAnchor.dimension.resolve(node.getHeight());
                        node.resolved = true;
                    }
                } else if (na[2].target == null || na[3].target == null) {
                    measureWidget(c1, 0, 2, 0, node);
                    horizontalAnchor.dimension.resolve(node.getWidth());
                    verticalAnchor.dimension.resolve(node.getHeight());
                    node.resolved = true;
                }
            }

            // Both axes behavior 3: resolution 1 on either axis stores the measured offsets
            // without resolving, and resolution 2 on both resolves only when the container has
            // behavior 1 on both axes.
            if (c1 == 3 && c2 == 3) {
                if (node.horizontalResolution == 1 || node.verticalResolution == 1) {
                    measureWidget(2, 0, 2, 0, node);
                    horizontalAnchor.dimension.offset = node.getWidth();
                    verticalAnchor.dimension.offset = node.getHeight();
                } else if (node.verticalResolution == 2 &&
                        node.horizontalResolution == 2 && dimensionBehaviors[0] == 1 && dimensionBehaviors[1] == 1) {
                    measureWidget(1, (int) (component.getWidth() * node.horizontalPercent + 0.5f), 1, (int) (component.getHeight() * node.verticalPercent + 0.5f), node);
                    horizontalAnchor.dimension.resolve(node.getWidth());
                    verticalAnchor.dimension.resolve(node.getHeight());
                    node.resolved = true;
                }
            }
        }
    }

    /**
     * Rebuilds the run list and chain groups from the container's current children, then clears
     * dirty. The container's anchors come first, then guideline and plain anchors in child order
     * with each barrier's anchor after its own, and finally every WidgetRun.
     */
    public final void updateLayout() {
        ConstraintNode root = this.root;
        ArrayList groups = this.groups;
        ArrayList list = layoutList;
        list.clear();
        WidgetContainer container = this.container;

        container.horizontalAnchor.reset();
        container.verticalAnchor.reset();
        list.add(container.horizontalAnchor);
        list.add(container.verticalAnchor);
        ArrayList children = container.children;
        int size = children.size();
        HashSet set = null;

        for (int j = 0; j < size; ++j) {
            ConstraintNode node = (ConstraintNode) children.get(j);
            // A guideline is listed only as a new GuidelineAnchor carrying its orientation; its
            // own anchors are reset but left out.
            if (node instanceof GuidelineConstraint) {
                Anchor guidelineAnchor = new GuidelineAnchor(node);
                node.horizontalAnchor.reset();
                node.verticalAnchor.reset();
                guidelineAnchor.orientation = ((GuidelineConstraint) node).orientation;
                list.add(guidelineAnchor);
            } else {
                // A widget that needs a run reuses the one kept on the node, created on first
                // need; the run takes the place of that axis's anchor in the list.
                if (node.needsHorizontalRun()) {
                    if (node.horizontalRun == null) {
                        node.horizontalRun = new WidgetRun(node, 0);
                    }

                    if (set == null) set = new HashSet();

                    set.add(node.horizontalRun);
                } else {
                    list.add(node.horizontalAnchor);
                }

                if (node.needsVerticalRun()) {
                    if (node.verticalRun == null) {
                        node.verticalRun = new WidgetRun(node, 1);
                    }

                    if (set == null) set = new HashSet();

                    set.add(node.verticalRun);
                } else {
                    list.add(node.verticalAnchor);
                }

                if (node instanceof BarrierWidget) {
                    list.add(new BarrierAnchor(node));
                }
            }
        }

        // Runs go in after all anchors, in the set's unspecified order.
        if (set != null) list.addAll(set);

        size = list.size();

        // Every entry is reset before any is applied, so apply never sees state left from the
        // previous pass.
        for (int i = 0; i < size; ++i) {
            ((Anchor) list.get(i)).reset();
        }

        size = list.size();

        for (int i = 0; i < size; ++i) {
            Anchor anchor = (Anchor) list.get(i);
            if (anchor.widget == container) continue;
            anchor.apply();
        }

        // Groups are rebuilt from scratch, starting from the root's horizontal and vertical
        // anchors.
        groups.clear();

        collectTargets(root.horizontalAnchor, 0, groups);
        collectTargets(root.verticalAnchor, 1, groups);

        dirty = false;
    }

    /**
     * Starts a chain walk from each node linked to the anchor's start, end and, for orientation 1,
     * baseline. An Anchor dependency is entered at the node on the matching side. For orientation
     * 1 the anchor must be a VerticalRun, or the cast fails.
     */
    public final void collectTargets(Anchor anchor, int orientation, ArrayList chains) {
        DependencyNode start = anchor.start;
        DependencyNode end = anchor.end;

        for (Object t : start.dependencies) {
            if (t instanceof DependencyNode) collectChain((DependencyNode) t, orientation, chains, null);
            else if (t instanceof Anchor)
                collectChain(((Anchor) t).start, orientation, chains, null);
        }

        for (Object t : end.dependencies) {
            if (t instanceof DependencyNode) collectChain((DependencyNode) t, orientation, chains, null);
            else if (t instanceof Anchor)
                collectChain(((Anchor) t).end, orientation, chains, null);
        }

        if (orientation == 1) {
            for (Object t : ((VerticalRun) anchor).baseline.dependencies) {
                if (t instanceof DependencyNode) collectChain((DependencyNode) t, orientation, chains, null);
            }
        }
    }
}
