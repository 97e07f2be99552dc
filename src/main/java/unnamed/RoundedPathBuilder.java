/*
 * Builds the outline path of a shape from a ShapeAppearanceModel and rectangular bounds, reusing
 * the matrices, paths and points held in its fields between calls. buildPath() first fills one
 * piece per index with the model's path maker and places it at a corner of the bounds with a
 * rotation. It then joins the pieces in order with straight segments into the caller's path. A
 * connecting segment that crosses a neighbouring piece is drawn as a separate subpath and merged
 * by union at the end. When a listener is given, each piece and segment is also recorded as a
 * shadow on its AnimationTarget.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

import java.util.ArrayList;

public final class RoundedPathBuilder {
    /**
     * Per-index pieces and their placement transforms. The index order is 0 top-right, 1
     * bottom-right, 2 bottom-left, 3 top-left, for both corner sizes and placement points.
     */
    public final EdgePath[] edgePaths;
    public final Matrix[] edgeMatrices;
    /**
     * cornerMatrices[a] places the connecting segment that starts where piece a ends.
     */
    public final Matrix[] cornerMatrices;
    /**
     * These scratch objects are overwritten on every call, so one instance must not be used by two
     * threads at once.
     */
    public final PointF tempPoint;
    public final Path edgePath;
    public final Path rectPath;
    public final EdgePath tempEdge;
    public final float[] tempPointsA;
    public final float[] tempPointsB;
    public final Path clipPath;
    public final Path cornerPath;

    public RoundedPathBuilder() {
        this.edgePaths = new EdgePath[4];
        this.edgeMatrices = new Matrix[4];
        this.cornerMatrices = new Matrix[4];
        this.tempPoint = new PointF();
        this.edgePath = new Path();
        this.rectPath = new Path();
        this.tempEdge = new EdgePath();
        this.tempPointsA = new float[2];
        this.tempPointsB = new float[2];
        this.cornerPath = new Path();
        this.clipPath = new Path();
        for (int a = 0; a < 4; a++) {
            this.edgePaths[a] = new EdgePath();
            this.edgeMatrices[a] = new Matrix();
            this.cornerMatrices[a] = new Matrix();
        }
    }

    // The shared instance is only used on the main thread; other threads get their own.
    public static RoundedPathBuilder getInstance() {
        return Looper.getMainLooper().getThread() == Thread.currentThread() ? RoundedPathBuilderHolder.INSTANCE : new RoundedPathBuilder();
    }

    public final void buildPath(ShapeAppearanceModel shapeAppearanceModel, float[] cornerSize, float interpolation, RectF bounds, DelegateAdapter listener, Path path) {
        // The caller's path is cleared first, so the same Path object can be passed on every call.
        path.rewind();
        Path edgePathLocal = this.edgePath;
        edgePathLocal.rewind();
        Path rectPathLocal = this.rectPath;
        rectPathLocal.rewind();
        // rectPath holds the bounds; it is subtracted from a connecting segment found to cross a
        // neighbour.
        rectPathLocal.addRect(bounds, Path.Direction.CW);
        for (int a = 0; a < 4; a++) {
            CornerSize cornerSizeInstance;
            CornerPathMaker edgePath;
            // A non-null cornerSize replaces the model's corners with absolute sizes, read at
            // indexes 0 to 3 in the order above, so it needs at least four entries.
            if (cornerSize == null) {
                if (a != 1) {
                    if (a != 2) {
                        if (a != 3) {
                            cornerSizeInstance = shapeAppearanceModel.topRightCorner;
                        } else {
                            cornerSizeInstance = shapeAppearanceModel.topLeftCorner;
                        }
                    } else {
                        cornerSizeInstance = shapeAppearanceModel.bottomLeftCorner;
                    }
                } else {
                    cornerSizeInstance = shapeAppearanceModel.bottomRightCorner;
                }
            } else {
                cornerSizeInstance = new AbsoluteCornerSize(cornerSize[a]);
            }
            // Path makers follow the same index order: 0 top, 1 right, 2 bottom, 3 left.
            if (a != 1) {
                if (a != 2) {
                    if (a != 3) {
                        edgePath = shapeAppearanceModel.topEdge;
                    } else {
                        edgePath = shapeAppearanceModel.leftEdge;
                    }
                } else {
                    edgePath = shapeAppearanceModel.bottomEdge;
                }
            } else {
                edgePath = shapeAppearanceModel.rightEdge;
            }
            EdgePath edgePathInstance = this.edgePaths[a];
            // The corner size is resolved against the bounds, so relative corner sizes scale with
            // the rectangle.
            edgePath.getEdgePath(edgePathInstance, interpolation, cornerSizeInstance.getCornerSize(bounds));
            // Rotations run 90, 180, 270 and 0 degrees for indexes 0 to 3; for example, a=1 gives
            // ((1+1)%4)*90 = 180.
            int angle = ((a + 1) % 4) * 90;
            this.edgeMatrices[a].reset();
            PointF bottomPoint = this.tempPoint;
            if (a != 1) {
                if (a != 2) {
                    if (a != 3) {
                        bottomPoint.set(bounds.right, bounds.top);
                    } else {
                        bottomPoint.set(bounds.left, bounds.top);
                    }
                } else {
                    bottomPoint.set(bounds.left, bounds.bottom);
                }
            } else {
                bottomPoint.set(bounds.right, bounds.bottom);
            }
            // Translating and then pre-rotating means the piece is turned about its own origin
            // first and then moved to the corner point.
            this.edgeMatrices[a].setTranslate(bottomPoint.x, bottomPoint.y);
            this.edgeMatrices[a].preRotate(angle);
            float[] point = this.tempPointsA;
            EdgePath localEdge = this.edgePaths[a];
            point[0] = localEdge.x;
            point[1] = localEdge.y;
            // Mapping the piece's end point (x, y) gives where the next connecting segment begins,
            // and cornerMatrices[a] is anchored there with the same rotation.
            this.edgeMatrices[a].mapPoints(point);
            this.cornerMatrices[a].reset();
            this.cornerMatrices[a].setTranslate(point[0], point[1]);
            this.cornerMatrices[a].preRotate(angle);
        }
        for (int a = 0; a < 4; a++) {
            float[] bottomLeftLocal = this.tempPointsA;
            EdgePath bottomLeftEdge = this.edgePaths[a];
            bottomLeftLocal[0] = 0.0f;
            // (0, length) is the piece's start in its own frame. The first piece starts with
            // moveTo; each later one starts with lineTo, which draws from the end of the previous
            // segment.
            bottomLeftLocal[1] = bottomLeftEdge.length;
            this.edgeMatrices[a].mapPoints(bottomLeftLocal);
            if (a == 0) {
                path.moveTo(bottomLeftLocal[0], bottomLeftLocal[1]);
            } else {
                path.lineTo(bottomLeftLocal[0], bottomLeftLocal[1]);
            }
            this.edgePaths[a].applyToPath(this.edgeMatrices[a], path);
            // Recording a shadow clears flag a in shadowFlags and stores a ShadowEdge built from
            // copies of the operations and the matrix. The copies matter because the piece and the
            // matrix are overwritten on the next call.
            if (listener != null) {
                EdgePath localEdge2 = this.edgePaths[a];
                Matrix matrix = this.edgeMatrices[a];
                AnimationTarget animationTarget = (AnimationTarget) listener.target;
                animationTarget.shadowFlags.set(a, false);
                ShadowDrawable[] shadowDrawableArr = animationTarget.edgeShadows;
                localEdge2.applyShadowCompat(localEdge2.shadowCompatPath);
                Matrix matrix1 = new Matrix(matrix);
                shadowDrawableArr[a] = new ShadowEdge(new ArrayList(localEdge2.operations), matrix1);
            }
            int nextIndex = (a + 1) % 4;
            float[] edgePathLeft = this.tempPointsA;
            EdgePath edgePaths = this.edgePaths[a];
            edgePathLeft[0] = edgePaths.x;
            edgePathLeft[1] = edgePaths.y;
            this.edgeMatrices[a].mapPoints(edgePathLeft);
            float[] edgePathRight = this.tempPointsB;
            EdgePath edgePath2 = this.edgePaths[nextIndex];
            edgePathRight[0] = 0.0f;
            edgePathRight[1] = edgePath2.length;
            this.edgeMatrices[nextIndex].mapPoints(edgePathRight);
            // The segment length is the straight distance from the end of piece a to the start of
            // piece a+1, with 3 wrapping to 0. For example, end (100, 10) and start (100, 90) give
            // 80, trimmed by 0.001 to 79.999 and never below 0.
            float edgePathLength = (float) Math.hypot(edgePathLeft[0] - edgePathRight[0], edgePathLeft[1] - edgePathRight[1]);
            float edgePathLength2 = Math.max(edgePathLength - 0.001f, 0.0f);
            float[] position = this.tempPointsA;
            EdgePath position2 = this.edgePaths[a];
            position[0] = position2.x;
            position[1] = position2.y;
            this.edgeMatrices[a].mapPoints(position);
            if (a == 1 || a == 3) {
                Math.abs(bounds.centerX() - position[0]);
            } else {
                Math.abs(bounds.centerY() - position[1]);
            }
            EdgePath edgePath3 = this.tempEdge;
            // The scratch segment is reset on each iteration and drawn as one straight line of
            // that length along the x axis of cornerMatrices[a].
            edgePath3.reset(0.0f, 270.0f, 0.0f);
            edgePath3.lineTo(edgePathLength2, 0.0f);
            Path cornerPath = this.cornerPath;
            cornerPath.reset();
            edgePath3.applyToPath(this.cornerMatrices[a], cornerPath);
            // Piece a is tested first and nextIndex second. The second test runs only when the
            // first finds no overlap, and it sees cornerPath as the first test left it.
            if (isIntersecting(cornerPath, a) || isIntersecting(cornerPath, nextIndex)) {
                // Only the part outside the bounds is drawn separately and merged at the end.
                cornerPath.op(cornerPath, rectPathLocal, Path.Op.DIFFERENCE);
                position = this.tempPointsA;
                position[0] = 0.0f;
                position[1] = edgePath3.length;
                this.cornerMatrices[a].mapPoints(position);
                // A crossing segment goes into edgePathLocal as its own subpath, starting at its
                // mapped (0, length) point, instead of extending the main outline.
                edgePathLocal.moveTo(position[0], position[1]);
                edgePath3.applyToPath(this.cornerMatrices[a], edgePathLocal);
            } else {
                // Otherwise the segment continues the outline directly from the end of piece a.
                edgePath3.applyToPath(this.cornerMatrices[a], path);
            }
            if (listener != null) {
                Matrix cornerMatrix = this.cornerMatrices[a];
                AnimationTarget cornerTarget = (AnimationTarget) listener.target;
                // Segment shadows use flags 4 to 7 and the cornerShadows array, with the same
                // copying as for pieces.
                cornerTarget.shadowFlags.set(a + 4, false);
                ShadowDrawable[] cornerShadowList = cornerTarget.cornerShadows;
                edgePath3.applyShadowCompat(edgePath3.shadowCompatPath);
                Matrix matrixCopy = new Matrix(cornerMatrix);
                cornerShadowList[a] = new ShadowEdge(new ArrayList(edgePath3.operations), matrixCopy);
            }
        }
        // Both paths are closed first; the union runs only when at least one segment was drawn
        // separately.
        path.close();
        edgePathLocal.close();
        if (!edgePathLocal.isEmpty()) {
            path.op(edgePathLocal, Path.Op.UNION);
        }
    }

    public final boolean isIntersecting(Path cornerPath, int cornerPathIndex) {
        // Fills clipPath with piece cornerPathIndex, intersects it into cornerPath in place, and
        // measures what remains.
        Path path = this.clipPath;
        path.reset();
        EdgePath localEdge = this.edgePaths[cornerPathIndex];
        localEdge.applyToPath(this.edgeMatrices[cornerPathIndex], path);
        RectF rect = new RectF();
        cornerPath.computeBounds(rect, true);
        path.computeBounds(rect, true);
        cornerPath.op(path, Path.Op.INTERSECT);
        cornerPath.computeBounds(rect, true);
        // True when the remaining overlap has non-empty bounds.
        return !rect.isEmpty() || (rect.width() > 1.0f && rect.height() > 1.0f);
    }
}
