/*
 * Places a barrier from the widgets it lists: one node depends on their start or end edges,
 * resolves to the smallest or largest of them plus the margin, and becomes the barrier's x or y,
 * with the barrier's own run depending on it.
 */
package unnamed;

/**
 * The run of a barrier: one node that takes the smallest start or the largest end of the widgets
 * it references, plus the barrier's margin; the barrier's own run follows it.
 */
public final class BarrierAnchor extends Anchor {

    public BarrierAnchor(ConstraintNode widget) {
        super(widget);
    }

    private Anchor runOf(ConstraintNode node) {
        // Types 0 and 1 (left, right) use the horizontal runs and types 2 and 3 (top, bottom) the
        // vertical ones.
        return ((BarrierWidget) widget).barrierType < 2 ? node.horizontalAnchor : node.verticalAnchor;
    }

    @Override
    public void apply() {
        BarrierWidget barrier = (BarrierWidget) widget;
        start.delegated = true;
        for (int i = 0; i < barrier.widgetCount; i++) {
            ConstraintNode child = barrier.widgets[i];
            // A gone child (visibility 8) is skipped unless the barrier allows gone widgets.
            if (!barrier.allowsGoneWidget && child.visibility == 8) {
                continue;
            }
            // Even types (left, top) watch each child's start edge and odd types (right, bottom)
            // its end edge.
            DependencyNode target = barrier.barrierType % 2 == 0 ? runOf(child).start : runOf(child).end;
            target.dependencies.add(start);
            start.targets.add(target);
        }
        for (DependencyNode node : new DependencyNode[] {runOf(widget).start, runOf(widget).end}) {
            start.dependencies.add(node);
            node.targets.add(start);
        }
    }

    @Override
    public void update(DependencyTarget dependency) {
        BarrierWidget barrier = (BarrierWidget) widget;
        int min = -1;
        int max = 0;
        for (Object target : start.targets) {
            int value = ((DependencyNode) target).value;
            if (min == -1 || value < min) {
                min = value;
            }
            max = Math.max(max, value);
        }
        // For example, with children at 10, 25 and 40 and a margin of 8, a left barrier resolves
        // to 18 and a right one to 48.
        start.resolve((barrier.barrierType % 2 == 0 ? min : max) + barrier.margin);
    }

    @Override
    public void applyToWidget() {
        if (((BarrierWidget) widget).barrierType < 2) {
            widget.x = start.value;
        } else {
            widget.y = start.value;
        }
    }

    @Override
    public void reset() {
        this.chainGroup = null;
        start.clear();
    }

    @Override
    public boolean supportsWrapContent() {
        return false;
    }
}
