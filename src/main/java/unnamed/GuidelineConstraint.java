/*
 * A virtual constraint node that places a guideline inside its parent. It exposes one anchor in
 * every slot, top for orientation 0 and left for orientation 1. The anchor is positioned at a
 * fixed offset from the parent's start (leftMargin), at an offset from the parent's end
 * (rightMargin), or by a biasPercent row against the end. addToSolver turns the chosen setting
 * into solver equalities and inequalities. updateFromSolver reads the solved value back into x or
 * y and gives the node a zero-thickness size spanning the parent. setAnchorMargin marks the node
 * dirty so that the next addToSolver pins the anchor to its margin.
 */
package unnamed;

public final class GuidelineConstraint extends ConstraintNode {
    public boolean dirty;

    public float biasPercent;
    public int leftMargin;
    public int rightMargin;
    public ConstraintAnchor anchor;
    public int orientation;

    public GuidelineConstraint() {
        // -1 marks each setting as unset; addToSolver tests leftMargin first, then rightMargin,
        // then biasPercent.
        biasPercent = -1.0F;
        leftMargin = -1;
        rightMargin = -1;
        anchor = topAnchor;
        orientation = 0;
        anchorList.clear();
        anchorList.add(anchor);
        // Every slot points at the same anchor, so any lookup through the slots resolves to the
        // guideline's single line.
        ConstraintAnchor[] slots = anchors;

        for(int i = 0; i < slots.length; ++i) {
            slots[i] = anchor;
        }
    }

    @Override
    public final boolean isVirtual() {
        return true;
    }

    @Override
    public final ConstraintAnchor getAnchor(int type) {
        // Only the side types that match the orientation return the anchor: ordinals 1 and 3 for
        // orientation 1, and 2 and 4 for orientation 0. Any other type yields null.
        switch(IntEnums.ordinal(type)) {
            case 1:
            case 3:
                return orientation == 1 ? anchor : null;
            case 2:
            case 4:
                return orientation == 0 ? anchor : null;
            default:
                return null;
        }
    }

    @Override
    public final void updateFromSolver(LinearSystem linearSystem, boolean optimize) {
        // A guideline without a parent has no extent to span, so nothing is updated.
        if (parent == null) {
            return;
        }

        int value = LinearSystem.getValue(anchor);
        // Orientation 1 puts the solved value in x and spans the parent's height with zero width;
        // orientation 0 mirrors this on y.
        if (orientation == 1) {
            x = value;
            y = 0;
            setHeight(parent.getHeight());
            setWidth(0);
            return;
        }
        x = 0;
        y = value;
        setWidth(parent.getWidth());
        setHeight(0);
    }

    @Override
    public final void addToSolver(LinearSystem param, boolean tellGuidelinePosition) {
        ConstraintNode constraintNode = parent;
        if (constraintNode == null) {
            return;
        }

        ConstraintAnchor startAnchor = constraintNode.getAnchor(2);
        ConstraintAnchor endAnchor = constraintNode.getAnchor(4);
        // Bounding inequalities against the parent's end are added only when the parent's
        // dimension behavior on that axis is 2.
        boolean haveEndAnchor = parent.dimensionBehaviors[0] == 2;

        // Orientation 0 switches to anchor types 3 and 5 and to the second dimension behavior.
        if (orientation == 0) {
            startAnchor = constraintNode.getAnchor(3);
            endAnchor = constraintNode.getAnchor(5);
            haveEndAnchor = parent.dimensionBehaviors[1] == 2;
        }
        // When the node is dirty and the anchor has a margin, the guide is fixed to that margin,
        // only the bounds are added, and dirty is cleared so later passes take the normal path.
        if (dirty) {
            ConstraintAnchor resolvedAnchor;
            LinearVariable guide;
            if ((resolvedAnchor = anchor).hasMargin) {
                guide = param.getVariable(resolvedAnchor);
                param.setValue(guide, anchor.getMargin());
                if (leftMargin != -1) {
                    if (haveEndAnchor) {
                        param.addGreaterThan(param.getVariable(endAnchor), guide, 0, 5);
                    }
                } else if (rightMargin != -1 && haveEndAnchor) {
                    LinearVariable end = param.getVariable(endAnchor);
                    param.addGreaterThan(guide, param.getVariable(startAnchor), 0, 5);
                    param.addGreaterThan(end, guide, 0, 5);
                }
                dirty = false;
                return;
            }
        }

        if (leftMargin != -1) {
            LinearVariable guide = param.getVariable(anchor);
            LinearVariable start = param.getVariable(startAnchor);
            // The guide equals start plus leftMargin at strength 8; when an end anchor applies,
            // end must also be at least the guide.
            param.addEquality(guide, start, leftMargin, 8);
            if (haveEndAnchor) {
                param.addGreaterThan(param.getVariable(endAnchor), guide, 0, 5);
                return;
            }
        } else if (rightMargin != -1) {
            LinearVariable guide = param.getVariable(anchor);
            LinearVariable end = param.getVariable(endAnchor);
            // Example: rightMargin 20 gives guide = end - 20, and the two inequalities keep the
            // guide between start and end.
            param.addEquality(guide, end, -rightMargin, 8);
            if (haveEndAnchor) {
                param.addGreaterThan(guide, param.getVariable(startAnchor), 0, 5);
                param.addGreaterThan(end, guide, 0, 5);
                return;
            }
        } else if (biasPercent != -1.0F) {
            LinearVariable guide = param.getVariable(anchor);
            LinearVariable end = param.getVariable(endAnchor);
            float f = biasPercent;
            // The row carries coefficient -1 on the guide and biasPercent on the end, tying the
            // guide to that fraction of the end variable.
            LinearRow linearRow = param.createRow();

            linearRow.coefficients.put(guide, -1.0F);
            linearRow.coefficients.put(end, f);
            param.addRow(linearRow);
        }
    }

    public final void setAnchorMargin(int margin) {
        anchor.setMargin(margin);
        dirty = true;
    }

    public final void setOrientation(int value) {
        // Setting the same value does nothing. Otherwise the anchor becomes left for 1 or top for
        // any other value, and every slot is repointed as in the constructor.
        if (orientation != value) {
            orientation = value;
            anchorList.clear();
            if (orientation == 1) {
                anchor = leftAnchor;
            } else {
                anchor = topAnchor;
            }

            anchorList.add(anchor);
            ConstraintAnchor[] slots = anchors;

            for(int i = 0; i < slots.length; ++i) {
                slots[i] = anchor;
            }
        }
    }

    @Override
    public final boolean isHorizontalSolved() {
        // The solved state on both axes is the dirty flag itself.
        return dirty;
    }

    @Override
    public final boolean isVerticalSolved() {
        return dirty;
    }
}
