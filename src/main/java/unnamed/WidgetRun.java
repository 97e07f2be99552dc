package unnamed;

import java.util.ArrayList;

/**
 * The run of a chain of widgets on one axis: its start follows the first widget's start target,
 * its end the last widget's end target, and once both resolve the widgets are spread between them.
 */
public final class WidgetRun extends Anchor {
    /** The axis runs of the chained widgets, first to last. */
    public final ArrayList runs = new ArrayList();

    public WidgetRun(ConstraintNode widget, int orientation) {
        super(widget);
        this.orientation = orientation;
        ConstraintNode first = widget;
        ConstraintNode previous;
        // Back to the head of the chain, then forward to its tail; a closed loop stops where it began.
        while ((previous = linked(startAnchor(first))) != null && previous != widget) {
            first = previous;
        }
        for (ConstraintNode current = first; current != null; current = linked(endAnchor(current))) {
            runs.add(orientation == 0 ? current.horizontalAnchor : current.verticalAnchor);
            if (linked(endAnchor(current)) == first) {
                break;
            }
        }
    }

    private ConstraintAnchor startAnchor(ConstraintNode node) {
        return orientation == 0 ? node.leftAnchor : node.topAnchor;
    }

    private ConstraintAnchor endAnchor(ConstraintNode node) {
        return orientation == 0 ? node.rightAnchor : node.bottomAnchor;
    }

    /** The neighbour linked both ways through the anchor, or null. */
    private static ConstraintNode linked(ConstraintAnchor anchor) {
        ConstraintAnchor target = anchor.target;
        return target != null && target.target == anchor ? target.owner : null;
    }

    @Override
    public void apply() {
        for (Object run : runs) {
            ((Anchor) run).apply();
        }
        if (runs.isEmpty()) {
            return;
        }
        ConstraintAnchor first = startAnchor(((Anchor) runs.get(0)).widget);
        ConstraintAnchor last = endAnchor(((Anchor) runs.get(runs.size() - 1)).widget);
        DependencyNode startTarget = getTarget(first);
        DependencyNode endTarget = getTarget(last);
        if (startTarget != null) {
            addTarget(start, startTarget, first.getResolvedMargin());
        }
        if (endTarget != null) {
            addTarget(end, endTarget, -last.getResolvedMargin());
        }
        start.owner = this;
        end.owner = this;
    }

    /**
     * Once both ends are resolved, fitted widgets share the room left by the others; with none, the
     * room is spread in equal gaps around the widgets.
     */
    @Override
    public void update(DependencyTarget dependency) {
        if (!start.resolved || !end.resolved) {
            return;
        }
        int used = 0;
        int fitted = 0;
        for (Object object : runs) {
            Anchor run = (Anchor) object;
            used += run.start.margin - run.end.margin;
            if (run.dimension.resolved) {
                used += run.dimension.value;
            } else if (run.dimensionBehavior == 3) {
                fitted++;
            } else {
                return;
            }
        }
        int room = end.value - start.value - used;
        int gap = fitted > 0 ? 0 : room / (runs.size() + 1);
        int position = start.value + gap;
        for (Object object : runs) {
            Anchor run = (Anchor) object;
            if (!run.dimension.resolved) {
                run.dimension.resolve(room / fitted);
            }
            position += run.start.margin;
            run.start.resolve(position);
            position += run.dimension.value;
            run.end.resolve(position);
            position += gap - run.end.margin;
        }
    }

    @Override
    public void applyToWidget() {
        for (Object run : runs) {
            ((Anchor) run).applyToWidget();
        }
    }

    @Override
    public void reset() {
        this.chainGroup = null;
        for (Object run : runs) {
            ((Anchor) run).reset();
        }
        start.clear();
        end.clear();
    }

    @Override
    public boolean supportsWrapContent() {
        for (Object run : runs) {
            if (!((Anchor) run).supportsWrapContent()) {
                return false;
            }
        }
        return true;
    }

    /** The chain's length: every widget's size and margins. */
    @Override
    public long getSize() {
        long size = 0;
        for (Object object : runs) {
            Anchor run = (Anchor) object;
            size += run.getSize() + run.start.margin - run.end.margin;
        }
        return size;
    }
}
