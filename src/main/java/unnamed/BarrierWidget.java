package unnamed;

/** A line placed past the widgets it refers to on one side. */
public class BarrierWidget extends GroupingHelper {
    /** The side: 0 left, 1 right, 2 top, 3 bottom. */
    public int barrierType;
    public boolean allowsGoneWidget = true;
    public int margin;
}
