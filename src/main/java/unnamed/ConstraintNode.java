package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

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

    /** The sides of the widget; types hold the anchor kind plus one (2 left, 3 top, 4 right, 5 bottom, 6 baseline, 7 center). */
    public final ConstraintAnchor leftAnchor = new ConstraintAnchor(this, 2);
    public final ConstraintAnchor topAnchor = new ConstraintAnchor(this, 3);
    public final ConstraintAnchor rightAnchor = new ConstraintAnchor(this, 4);
    public final ConstraintAnchor bottomAnchor = new ConstraintAnchor(this, 5);
    public final ConstraintAnchor baselineAnchor = new ConstraintAnchor(this, 6);
    public final ConstraintAnchor centerAnchor = new ConstraintAnchor(this, 7);
    /** The anchors by slot: left, right, top, bottom, baseline, center. */
    public final ConstraintAnchor[] anchors = {leftAnchor, rightAnchor, topAnchor, bottomAnchor, baselineAnchor, centerAnchor};
    public final ArrayList anchorList = new ArrayList(Arrays.asList(anchors));
    /** The runs that resolve the widget's position and size on each axis. */
    public final HorizontalAnchor horizontalAnchor = new HorizontalAnchor(this);
    public final VerticalRun verticalAnchor = new VerticalRun(this);
    /** The chain runs, made when the widget is in a chain on that axis. */
    public WidgetRun horizontalRun;
    public WidgetRun verticalRun;
    /** The dependency group per axis; -1 is none yet. */
    public int horizontalGroup = -1;
    public int verticalGroup = -1;
    /** How a fitted size is found per axis: 0 spread, 1 wrap, 2 percent of the parent, 3 ratio. */
    public int horizontalResolution;
    public int verticalResolution;
    public float horizontalPercent = 1.0f;
    public float verticalPercent = 1.0f;
    /** -1 when the ratio is height over width, otherwise width over height. */
    public int dimensionRatioSide = -1;
    public float horizontalBias = 0.5f;
    public float verticalBias = 0.5f;
    /** Whether the measurer has set the size, so runs take it as known. */
    public boolean measured;

    public ConstraintAnchor getAnchor(int type) {
        switch (IntEnums.ordinal(type)) {
            case 1:
                return leftAnchor;
            case 2:
                return topAnchor;
            case 3:
                return rightAnchor;
            case 4:
                return bottomAnchor;
            case 5:
                return baselineAnchor;
            case 6:
                return centerAnchor;
            default:
                return null;
        }
    }

    /** A virtual widget (a guideline) takes no room of its own. */
    public boolean isVirtual() {
        return false;
    }

    /** Left or right is linked both ways with a neighbour: the widget is in a horizontal chain. */
    public boolean needsHorizontalRun() {
        return isChained(leftAnchor) || isChained(rightAnchor);
    }

    public boolean needsVerticalRun() {
        return inChain();
    }

    /** Top or bottom is linked both ways with a neighbour: the widget is in a vertical chain. */
    public boolean inChain() {
        return isChained(topAnchor) || isChained(bottomAnchor);
    }

    private static boolean isChained(ConstraintAnchor anchor) {
        return anchor.target != null && anchor.target.target == anchor;
    }

    /** Puts the widget's sides in the system: each link at its margin, the far sides at the size past the near ones. */
    public void addToSolver(LinearSystem system, boolean optimize) {
        for (int i = 0; i < 4; i++) {
            ConstraintAnchor anchor = anchors[i];
            if (anchor.target != null) {
                // Right and bottom sit their margin before the target.
                int margin = i % 2 == 0 ? anchor.getResolvedMargin() : -anchor.getResolvedMargin();
                system.addEquality(system.getVariable(anchor), system.getVariable(anchor.target), margin, 8);
            }
        }
        system.addEquality(system.getVariable(rightAnchor), system.getVariable(leftAnchor), getWidth(), 8);
        system.addEquality(system.getVariable(bottomAnchor), system.getVariable(topAnchor), getHeight(), 8);
    }

    /** Reads the solved sides back into the position and size. */
    public void updateFromSolver(LinearSystem system, boolean optimize) {
        x = LinearSystem.getValue(leftAnchor);
        y = LinearSystem.getValue(topAnchor);
        setWidth(LinearSystem.getValue(rightAnchor) - x);
        setHeight(LinearSystem.getValue(bottomAnchor) - y);
    }

    public boolean isHorizontalSolved() {
        return isFinal(leftAnchor) && isFinal(rightAnchor);
    }

    public boolean isVerticalSolved() {
        return isFinal(topAnchor) && isFinal(bottomAnchor);
    }

    private static boolean isFinal(ConstraintAnchor anchor) {
        return anchor.solverVariable != null && anchor.solverVariable.isFinalValue;
    }
}
