package unnamed;

import java.util.ArrayList;

/** A constraint layout's root widget: its children, its minimum size and the measurer that sizes the children. */
public class WidgetContainer extends ConstraintNode {
    public final ArrayList children = new ArrayList();
    /** The minimum width and height; kept aside while a new size is applied. */
    public int savedWidth;
    public int savedHeight;
    /** The optimization level of the next layout pass. */
    public int gravity;
    /** The dependency graph of the children, rebuilt when marked dirty. */
    public final ConstraintSolver wrapState = new ConstraintSolver();
    public WidgetMeasurer measurer;
    private final MultiHandler measure = new MultiHandler(this);

    public WidgetContainer() {
        this.wrapState.root = this;
        this.wrapState.container = this;
    }

    /**
     * Lays the children out again: each visible child is measured through the measurer, and the container
     * is kept at least at its minimum size.
     */
    public void apply() {
        if (this.measurer != null) {
            for (int i = 0; i < this.children.size(); i++) {
                ConstraintNode child = (ConstraintNode) this.children.get(i);
                if (child.visibility != 8) {
                    this.measure.measureItem(this.gravity, this.measurer, child);
                }
            }
        }
        setWidth(Math.max(getWidth(), this.savedWidth));
        setHeight(Math.max(getHeight(), this.savedHeight));
        this.wrapState.dirty = false;
    }
}
