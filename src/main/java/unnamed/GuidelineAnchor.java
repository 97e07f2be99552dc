package unnamed;

/**
 * The run of a guideline: one node at a fixed distance from the parent's start or end, or at a
 * percent of the parent's size; the guideline's own run follows it.
 */
public final class GuidelineAnchor extends Anchor {

    public GuidelineAnchor(ConstraintNode widget) {
        super(widget);
    }

    /** Orientation 1 is a vertical line, placed on the horizontal axis. */
    private Anchor runOf(ConstraintNode node) {
        return orientation == 1 ? node.horizontalAnchor : node.verticalAnchor;
    }

    @Override
    public void apply() {
        GuidelineConstraint guideline = (GuidelineConstraint) widget;
        Anchor parentRun = runOf(widget.parent);
        if (guideline.leftMargin != -1) {
            addTarget(start, parentRun.start, guideline.leftMargin);
        } else if (guideline.rightMargin != -1) {
            addTarget(start, parentRun.end, -guideline.rightMargin);
        } else {
            // A percent waits for the parent's end and is placed in update.
            start.delegated = true;
            addTarget(start, parentRun.end, 0);
        }
        follow(runOf(widget).start);
        follow(runOf(widget).end);
    }

    private void follow(DependencyNode node) {
        start.dependencies.add(node);
        node.targets.add(start);
    }

    @Override
    public void update(DependencyTarget dependency) {
        if (!start.ready || start.resolved) {
            return;
        }
        DependencyNode reference = (DependencyNode) start.targets.get(0);
        start.resolve((int) (0.5F + reference.value * ((GuidelineConstraint) widget).biasPercent));
    }

    @Override
    public void applyToWidget() {
        if (orientation == 1) {
            widget.x = start.value;
        } else {
            widget.y = start.value;
        }
    }

    @Override
    public void reset() {
        start.clear();
    }

    @Override
    public boolean supportsWrapContent() {
        return false;
    }
}
