package unnamed;

/** One measure of a widget: the sizes and styles asked for, and what the measurer answers. */
public final class MeasureRequest {
    public int horizontalMatchStyle;
    public int verticalMatchStyle;
    public int horizontalMatchValue;
    public int verticalMatchValue;
    public int horizontalBehavior;
    public int verticalBehavior;
    public int width;
    public int height;
    public int measureKind;
    public int measuredWidth;
    public int measuredHeight;
    public boolean measured;
    public boolean bottomMarker;
    public boolean hasBaseline;
    public int size;
    public int baseline;
}
