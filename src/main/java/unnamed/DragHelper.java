package unnamed;

/**
 * Follows the drag of an item: 0 is idle, other values a drag under way.
 */
public class DragHelper {
    public int dragState;

    public void setDragState(int dragState) {
        this.dragState = dragState;
    }
}
