package unnamed;

import java.util.ArrayList;

/** The widgets of a layout that depend on each other in one orientation, solved together. */
public final class DependencyGroup {
    public static int nextId;

    public ArrayList widgets = new ArrayList<>();
    public ArrayList results;
    public int id = -1;
    public int orientation;
    public int moveToId = -1;

    /**
     * Moves every widget of this group into the other one and remembers where they went.
     */
    public void moveTo(int orientation, DependencyGroup other) {
        for (Object object : widgets) {
            ConstraintNode widget = (ConstraintNode) object;
            if (!other.widgets.contains(widget)) {
                other.widgets.add(widget);
            }
            if (orientation == 0) {
                widget.horizontalGroup = other.id;
            } else {
                widget.verticalGroup = other.id;
            }
        }
        moveToId = other.id;
    }
}
