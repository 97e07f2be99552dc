package unnamed;

import java.util.ArrayList;

/** The runs linked to each other from one run of the container, measured together for wrap content. */
public final class ChainGroup {
    public Anchor head;
    public ArrayList members;

    /**
     * The farthest end reached from node when it sits at startPosition, walking every node that
     * follows it and across each run from its start to its end.
     */
    public static long getStartValueFromReference(DependencyNode node, long startPosition) {
        Anchor run = node.anchor;
        if (run instanceof BarrierAnchor) {
            return startPosition;
        }
        long position = startPosition;
        for (Object dependency : node.dependencies) {
            if (dependency instanceof DependencyNode && ((DependencyNode) dependency).anchor != run) {
                DependencyNode next = (DependencyNode) dependency;
                position = Math.max(position, getStartValueFromReference(next, startPosition + next.margin));
            }
        }
        if (node == run.start) {
            long size = run.getSize();
            position = Math.max(position, getStartValueFromReference(run.end, startPosition + size));
            position = Math.max(position, startPosition + size - run.end.margin);
        }
        return position;
    }

    /** As getStartValueFromReference, walking back from an end: the smallest start reached. */
    public static long getEndValueFromReference(DependencyNode node, long startPosition) {
        Anchor run = node.anchor;
        if (run instanceof BarrierAnchor) {
            return startPosition;
        }
        long position = startPosition;
        for (Object dependency : node.dependencies) {
            if (dependency instanceof DependencyNode && ((DependencyNode) dependency).anchor != run) {
                DependencyNode next = (DependencyNode) dependency;
                position = Math.min(position, getEndValueFromReference(next, startPosition + next.margin));
            }
        }
        if (node == run.end) {
            long size = run.getSize();
            position = Math.min(position, getEndValueFromReference(run.start, startPosition - size));
            position = Math.min(position, startPosition - size - run.start.margin);
        }
        return position;
    }
}
