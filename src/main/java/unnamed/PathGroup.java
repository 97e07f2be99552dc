/*
 * Builds one Path from a group of child shape contents, either by plain concatenation or by a
 * boolean path operation chosen from the config mode. accept collects the children from the
 * contents that precede this group in a shared list and removes them from that list. f then
 * rebuilds outputPath on each call, leaving it empty when the config is hidden. The three Path
 * fields are reused across calls, so the returned path changes whenever f runs again.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public final class PathGroup implements s72, ListIteratorConsumer {

    public final Path resultPath = new Path();
    public final Path unionPath = new Path();
    public final Path outputPath = new Path();
    public final ArrayList children = new ArrayList();
    public final GroupConfig config;

    public PathGroup(GroupConfig mergePaths) {
        this.config = mergePaths;
    }

    /**
     * Child 0 goes into resultPath, and all later children, walked from last down to index 1, go
     * into unionPath. outputPath then becomes op(child 0, rest), so REVERSE_DIFFERENCE yields the
     * rest minus child 0. A group child contributes each of its sub-paths, transformed by its
     * transform matrix or by an identity matrix when it has none. At least one child is required.
     */
    public final void combine(Path.Op mergePathsMode) {
        Path remainderPath = unionPath;
        remainderPath.reset();
        Path firstPath = resultPath;
        firstPath.reset();

        ArrayList children = this.children;
        for (int i = children.size() - 1; i >= 1; i--) {
            s72 content = (s72) children.get(i);
            if (content instanceof GroupItem) {
                GroupItem child = (GroupItem) content;
                List paths = child.getPathList();
                for (int j = paths.size() - 1; j >= 0; j--) {
                    Path path = ((s72) paths.get(j)).f();
                    Matrix matrix = child.matrix;
                    MatrixHolder matrixHolder = child.transform;
                    Matrix matrix2;
                    if (matrixHolder != null) {
                        matrix2 = matrixHolder.getMatrix();
                    } else {
                        matrix.reset();
                        matrix2 = matrix;
                    }
                    path.transform(matrix2);
                    remainderPath.addPath(path);
                }
            } else {
                remainderPath.addPath(content.f());
            }
        }

        s72 content = (s72) children.get(0);
        if (content instanceof GroupItem) {
            GroupItem child2 = (GroupItem) content;
            List paths2 = child2.getPathList();
            for (int k = 0; k < paths2.size(); k++) {
                Path path2 = ((s72) paths2.get(k)).f();
                Matrix matrix3 = child2.matrix;
                MatrixHolder matrixHolder2 = child2.transform;
                Matrix matrix4;
                if (matrixHolder2 != null) {
                    matrix4 = matrixHolder2.getMatrix();
                } else {
                    matrix3.reset();
                    matrix4 = matrix3;
                }
                path2.transform(matrix4);
                firstPath.addPath(path2);
            }
        } else {
            firstPath.set(content.f());
        }
        outputPath.op(firstPath, remainderPath, mergePathsMode);
    }

    @Override
    public final void b(List arrayList, List arrayList2) {
        for (int i = 0; i < this.children.size(); i++) {
            ArrayList list = this.children;
            s72 content = (s72) list.get(i);
            content.b(arrayList, arrayList2);

        }
    }

    @Override
    public final void accept(ListIterator listIterator) {
        // Rewinds the iterator back to this group. The children are the contents before it, taken
        // from nearest to farthest.
        while (listIterator.hasPrevious() && listIterator.previous() != this) {
        }
        while (listIterator.hasPrevious()) {
            d80 content = (d80) listIterator.previous();
            if (content instanceof s72) {
                this.children.add((s72) content);
                listIterator.remove();
            }
        }

    }

    @Override
    public final Path f() {
        Path output = this.outputPath;
        output.reset();
        GroupConfig config = this.config;
        // Mode ordinal 0 concatenates the children without a boolean operation. Ordinals 1 to 4
        // map to union, reverse difference, intersect and xor. Any other ordinal leaves the output
        // empty.
        if (!config.hidden) {
            int i1 = IntEnums.ordinal(config.mode);
            if (i1 == 0) {
                for (int j = 0; j < this.children.size(); j++) {
                    ArrayList list = this.children;
                    s72 content = (s72) list.get(j);
                    output.addPath(content.f());
                }
            } else if (i1 == 1) {
                combine(Path.Op.UNION);
            } else if (i1 == 2) {
                combine(Path.Op.REVERSE_DIFFERENCE);
            } else if (i1 == 3) {
                combine(Path.Op.INTERSECT);
            } else if (i1 == 4) {
                combine(Path.Op.XOR);
            }
        }
        return output;
    }
}
