package unnamed;

/** A widget of a constraint layout: its size, how each side is sized, and its baseline. */
public class ConstraintNode {
    /** How the width (0) and height (1) are sized; 3 is a size that fits the constraints. */
    public final int[] dimensions = new int[2];
    public final int[] dimensionBehaviors = dimensions;
    /** The default of a fitted size, per axis; 4 sizes it from the ratio. */
    public final int[] types = new int[2];
    public float weight;
    public float dimensionRatio;
    public int visibility;
    public boolean resolved;
    public boolean flag;
    public boolean hasBaseline;
    public int baselineDistance;
    public int baseline;
    public int x;
    public int y;
    public ConstraintNode parent;
    public String debugName;
    private int width;
    private int height;

    public int getWidth() {
        return this.visibility == 8 ? 0 : this.width;
    }

    public int getHeight() {
        return this.visibility == 8 ? 0 : this.height;
    }

    public int getY() {
        return this.y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
