package unnamed;

/** The baseline offset of a vertical run: once told, it sets the baseline's margin to the widget's baseline distance. */
public final class BaselineNode extends ValueNode {

    public BaselineNode(Anchor anchor) {
        super(anchor);
    }

    @Override
    public void update(DependencyTarget dependency) {
        ((VerticalRun) anchor).baseline.margin = anchor.widget.baselineDistance;
        this.resolved = true;
    }
}
