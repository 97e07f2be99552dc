package unnamed;

/**
 * The centre of a finder pattern, with the module size estimated there and the number of scans
 * that found it.
 */
public final class FinderPoint extends PointBase {

    public final float estimatedModuleSize;
    public final int count;

    public FinderPoint(float x, float y, float estimatedModuleSize, int count) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
        this.count = count;
    }
}
