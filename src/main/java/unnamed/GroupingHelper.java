package unnamed;

/** A virtual widget that refers to other widgets of the layout (a barrier, a group). */
public class GroupingHelper extends ConstraintNode {
    public ConstraintNode[] widgets = new ConstraintNode[4];
    public int widgetCount;
}
