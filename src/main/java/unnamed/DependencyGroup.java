/*
 * Sorts layout widgets into groups whose constraints tie them together in one orientation, so that
 * each group can be solved on its own. findGroup finds or makes the group for a widget, tags the
 * widget with that group's id and then passes the group and the shared list of groups to each of
 * the widget's anchors through addToSolver. When a widget turns out to belong to a different
 * group, moveTo merges the current group into that one. The static nextId numbers new groups
 * across all instances.
 */
package unnamed;

import java.util.ArrayList;

/** The widgets of a layout that depend on each other in one orientation, solved together. */
public final class DependencyGroup {
    /**
     * Each group made in findGroup takes the current value, and the counter is then incremented,
     * so ids are handed out in creation order.
     */
    public static int nextId;

    public ArrayList widgets = new ArrayList<>();
    public ArrayList results;
    public int id = -1;
    public int orientation;
    /**
     * This holds the id of the group that moveTo merged this one into, and stays -1 until a merge
     * happens.
     */
    public int moveToId = -1;

    /**
     * Moves every widget of this group into the other one and remembers where they went.
     */
    public void moveTo(int orientation, DependencyGroup other) {
        // A widget that is already in the other group is not added twice, but every widget still
        // has its horizontal id (orientation 0) or vertical id rewritten to point at the other
        // group.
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

    public static DependencyGroup findGroup(ConstraintNode widget, int orientation, ArrayList groups, DependencyGroup group) {
        int groupId;
        if (orientation == 0) {
            groupId = widget.horizontalGroup;
        } else {
            groupId = widget.verticalGroup;
        }
        // For example, with widget.horizontalGroup 4 and a passed group with id 2, group 2's
        // widgets move into group 4, group 2 is dropped from the list and the work goes on with
        // group 4.
        if (groupId != -1 && (group == null || groupId != group.id)) {
            // The widget already belongs to another group: merge into it.
            for (int index = 0; index < groups.size(); index++) {
                DependencyGroup candidate = (DependencyGroup) groups.get(index);
                if (candidate.id == groupId) {
                    if (group != null) {
                        group.moveTo(orientation, candidate);
                        groups.remove(group);
                    }
                    group = candidate;
                    break;
                }
            }
        } else if (groupId != -1) {
            // The widget is already tagged with the passed group, so there is nothing more to add.
            return group;
        }
        if (group == null) {
            if (widget instanceof GroupingHelper) {
                // Reuse the group of the first child that already has one.
                GroupingHelper helper = (GroupingHelper) widget;
                int index = 0;
                int helperGroupId;
                // The loop scans the helper's children in order and stops at the first one that
                // has a group in this orientation; if none has one, the id is -1.
                while (true) {
                    if (index >= helper.widgetCount) {
                        helperGroupId = -1;
                        break;
                    }
                    ConstraintNode child = helper.widgets[index];
                    if (orientation == 0) {
                        helperGroupId = child.horizontalGroup;
                        if (helperGroupId != -1) {
                            break;
                        }
                    }
                    if (orientation == 1) {
                        helperGroupId = child.verticalGroup;
                        if (helperGroupId != -1) {
                            break;
                        }
                    }
                    index++;
                }
                if (helperGroupId != -1) {
                    for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
                        DependencyGroup candidate = (DependencyGroup) groups.get(groupIndex);
                        if (candidate.id == helperGroupId) {
                            group = candidate;
                            break;
                        }
                    }
                }
            }
            if (group == null) {
                group = new DependencyGroup();
                group.widgets = new ArrayList<>();
                group.results = null;
                group.moveToId = -1;
                group.id = DependencyGroup.nextId++;
                group.orientation = orientation;
            }
            groups.add(group);
        }
        ArrayList widgets = group.widgets;
        // Returning here before the anchors are visited means a widget is never added to the
        // group, or walked, a second time.
        if (widgets.contains(widget)) {
            return group;
        }
        widgets.add(widget);
        // A guideline's own anchor is added in the crossed orientation: a guideline with
        // orientation 0 passes 1, and any other passes 0.
        if (widget instanceof GuidelineConstraint) {
            GuidelineConstraint guide = (GuidelineConstraint) widget;
            guide.anchor.addToSolver(guide.orientation == 0 ? 1 : 0, group, groups);
        }
        int id = group.id;
        // Horizontal grouping visits the left and right anchors, vertical grouping visits top,
        // baseline and bottom, and both visit the center.
        if (orientation == 0) {
            widget.horizontalGroup = id;
            widget.leftAnchor.addToSolver(orientation, group, groups);
            widget.rightAnchor.addToSolver(orientation, group, groups);
        } else {
            widget.verticalGroup = id;
            widget.topAnchor.addToSolver(orientation, group, groups);
            widget.baselineAnchor.addToSolver(orientation, group, groups);
            widget.bottomAnchor.addToSolver(orientation, group, groups);
        }
        widget.centerAnchor.addToSolver(orientation, group, groups);
        return group;
    }
}
