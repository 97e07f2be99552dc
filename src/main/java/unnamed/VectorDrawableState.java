/*
 * Holds the drawing state of a vector image (size, viewport, root alpha, root group tree, reusable
 * paths and paints) and draws the tree onto a canvas. drawGroup walks groups depth-first and
 * stacks each group's local matrix onto its parent's. For each path it builds the geometry into a
 * shared scratch path and maps it to pixels. It then either clips the canvas with it or fills and
 * strokes it, with trimming and alpha applied. The scratch paths, matrix, path measure and paints
 * are fields reused across calls, so one state must not serve two draws at once.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;

public final class VectorDrawableState {
    public static final Matrix TEMP_MATRIX = new Matrix();
    public Paint strokePaint;
    public Paint fillPaint;
    public PathMeasure pathMeasure;
    /**
     * Scratch matrix for the current path: the group's stacked matrix followed by the
     * viewport-to-pixel scale.
     */
    public final Matrix localMatrix;
    public float baseWidth;
    public float baseHeight;
    public float viewportWidth;
    public float viewportHeight;
    public final VectorGroup rootGroup;
    public int rootAlpha;
    /**
     * fillPath holds the raw, possibly trimmed, geometry in viewport units. renderPath holds it
     * mapped to pixels and is what gets clipped, filled or stroked.
     */
    public final Path fillPath;
    public final Path renderPath;
    public String name;
    public Boolean autoMirrored;
    public final NodeNameMap nameToGroupMap;

    /**
     * Builds a new group tree from the source's and copies both paths and the size fields. The
     * paints and the path measure start null and are created on first use.
     */
    public VectorDrawableState(VectorDrawableState copy) {
        localMatrix = new Matrix();
        baseWidth = 0.0F;
        baseHeight = 0.0F;
        viewportWidth = 0.0F;
        viewportHeight = 0.0F;
        rootAlpha = 255;
        name = null;
        autoMirrored = null;
        nameToGroupMap = new NodeNameMap(0);
        rootGroup = new VectorGroup(copy.rootGroup, nameToGroupMap);
        fillPath = new Path(copy.fillPath);
        renderPath = new Path(copy.renderPath);
        baseWidth = copy.baseWidth;
        baseHeight = copy.baseHeight;
        viewportWidth = copy.viewportWidth;
        viewportHeight = copy.viewportHeight;
        rootAlpha = copy.rootAlpha;
        name = copy.name;
        // The state registers itself in its own name map under its name, if it has one.
        if (copy.name != null) {
            nameToGroupMap.put(copy.name, this);
        }

        autoMirrored = copy.autoMirrored;
    }

    public final void drawGroup(VectorGroup group, Matrix matrix, Canvas canvas, int width, int height) {
        Matrix matrix4 = group.stackedMatrix;
        ArrayList arrayList = group.children;
        // The parent's matrix is copied in and the group's local matrix is applied first, so every
        // child inherits all ancestor transforms.
        matrix4.set(matrix);
        Matrix matrix5 = group.stackedMatrix;
        matrix5.preConcat(group.localMatrix);
        // save and restore bracket the group, so clip paths from its children do not affect
        // anything drawn after the group.
        canvas.save();
        for (int index = 0; index < arrayList.size(); index++) {
            VectorNode vectorDrawableNode = (VectorNode) arrayList.get(index);
            if (vectorDrawableNode instanceof VectorGroup) {
                drawGroup((VectorGroup) vectorDrawableNode, matrix5, canvas, width, height);
            } else if (vectorDrawableNode instanceof VectorPath) {
                VectorPath childPath = (VectorPath) vectorDrawableNode;

                // Per-axis viewport-to-pixel scale. Example: a 24x24 viewport drawn at 48x96 gives
                // scaleX 2, scaleY 4 and minScale 2.
                float scaleX = width / viewportWidth;
                float scaleY = height / viewportHeight;
                float minScale = Math.min(scaleX, scaleY);

                Matrix localMatrix = this.localMatrix;
                localMatrix.set(matrix5);
                // postScale applies the viewport scale after the group transforms, mapping
                // viewport units to pixels.
                localMatrix.postScale(scaleX, scaleY);

                // The unit vectors (0,1) and (1,0) are mapped through the stacked matrix to
                // measure how much it stretches.
                float[] vec = {0.0F, 1.0F, 1.0F, 0.0F};
                matrix5.mapVectors(vec);

                float scaleOfMatrixX = (float) Math.hypot(vec[0], vec[1]);
                float scaleOfMatrixY = (float) Math.hypot(vec[2], vec[3]);
                // areaScale is the absolute determinant divided by the longer mapped vector.
                // Example: a uniform scale by 2 maps them to (0,2) and (2,0), giving a determinant
                // of magnitude 4, a max length of 2 and an areaScale of 2.
                float crossProduct = vec[0] * vec[3] - vec[1] * vec[2];
                float maxScale = Math.max(scaleOfMatrixX, scaleOfMatrixY);
                float areaScale;
                if (maxScale > 0.0F) {
                    areaScale = Math.abs(crossProduct) / maxScale;
                } else {
                    areaScale = 0.0F;
                }

                // A degenerate matrix gives an areaScale of 0, and the path is then neither
                // clipped nor painted.
                if (areaScale != 0.0F) {
                    Path path = fillPath;
                    path.reset();
                    PathNode[] pathData = childPath.nodes;
                    // A path with no node data stays empty but still goes through the clip or
                    // paint steps.
                    if (pathData != null) {
                        PathNodes.toPath(pathData, path);
                    }

                    Path currentPath = renderPath;
                    currentPath.reset();
                    // Clip paths are never painted; they only restrict what later children of the
                    // group draw. Fill type 0 maps to WINDING and any other value to EVEN_ODD.
                    if (childPath instanceof ClipVectorPath) {
                        int fillTypeInt = ((ClipVectorPath) childPath).fillType;
                        currentPath.setFillType(fillTypeInt == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                        currentPath.addPath(path, localMatrix);
                        canvas.clipPath(currentPath);
                    } else {
                        FullVectorPath vectorPath = (FullVectorPath) childPath;
                        float start = vectorPath.trimStart;
                        // Trimming runs only when the window differs from the full 0 to 1 range.
                        if (start != 0.0F || vectorPath.trimEnd != 1.0F) {
                            float trimPathOffset = vectorPath.trimOffset;
                            // The offset shifts both ends, wrapping modulo 1. Example: start 0.8,
                            // end 1.0 and offset 0.3 give trimStart 0.1 and trimEnd 0.3. An end of
                            // exactly 1 with no offset wraps to 0.
                            float trimStart = (start + trimPathOffset) % 1.0F;
                            float trimEnd = (vectorPath.trimEnd + trimPathOffset) % 1.0F;
                            PathMeasure pathMeasure = this.pathMeasure;
                            if (pathMeasure == null) {
                                pathMeasure = new PathMeasure();
                                this.pathMeasure = pathMeasure;
                            }
                            pathMeasure.setPath(path, false);
                            float pathLength = pathMeasure.getLength();
                            float pathStart = trimStart * pathLength;
                            float pathEnd = trimEnd * pathLength;
                            path.reset();
                            // A wrapped window appends two segments, from pathStart to the end and
                            // from the beginning to pathEnd. Example: start 0.6, end 0.9 and
                            // offset 0.3 give 0.9 to 1.0 of the length, then 0 to 0.2.
                            if (pathStart > pathEnd) {
                                pathMeasure.getSegment(pathStart, pathLength, path, true);
                                pathMeasure.getSegment(0.0F, pathEnd, path, true);
                            } else {
                                pathMeasure.getSegment(pathStart, pathEnd, path, true);
                            }
                            path.rLineTo(0.0F, 0.0F);
                        }
                        currentPath.addPath(path, localMatrix);
                        BackupDecryptorHolder fillPaint = vectorPath.fillColor;
                        // Fill is skipped when there is neither a shader nor a nonzero color;
                        // color 0 is fully transparent.
                        if ((Shader) fillPaint.shader != null || fillPaint.color != 0) {
                            // Each paint is created once on first need and reused on later draws.
                            if (this.fillPaint == null) {
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                this.fillPaint = paint;
                                paint.setStyle(Paint.Style.FILL);
                            }
                            Paint paint2 = this.fillPaint;
                            Shader shader = (Shader) fillPaint.shader;
                            if (shader != null) {
                                // The shader gets the same pixel matrix, so gradients follow the
                                // path's transform.
                                shader.setLocalMatrix(localMatrix);
                                paint2.setShader(shader);
                                paint2.setAlpha(Math.round(vectorPath.fillAlpha * 255.0F));
                            } else {
                                paint2.setShader(null);
                                paint2.setAlpha(255);
                                int fillColor = fillPaint.color;
                                float fillAlpha = vectorPath.fillAlpha;
                                PorterDuff.Mode mode = VectorImageDrawable.DEFAULT_TINT_MODE;
                                // The color's alpha is scaled by fillAlpha, truncated, and
                                // recombined with its RGB. Example: alpha 200 with fillAlpha 0.5
                                // gives alpha 100.
                                paint2.setColor((((int) (Color.alpha(fillColor) * fillAlpha)) << 24) | (fillColor & 0xffffff));
                            }
                            // Clears any color filter left on the shared paint from earlier use.
                            paint2.setColorFilter(null);
                            int fillTypeInt = vectorPath.fillType;
                            currentPath.setFillType(fillTypeInt == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                            canvas.drawPath(currentPath, paint2);
                        }

                        BackupDecryptorHolder strokePaint = vectorPath.strokeColor;
                        if ((Shader) strokePaint.shader != null || strokePaint.color != 0) {
                            if (this.strokePaint == null) {
                                Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
                                this.strokePaint = paint3;
                                paint3.setStyle(Paint.Style.STROKE);
                            }
                            Paint paint4 = this.strokePaint;
                            Paint.Join join = vectorPath.strokeJoin;
                            if (join != null) {
                                paint4.setStrokeJoin(join);
                            }

                            Paint.Cap cap = vectorPath.strokeCap;
                            if (cap != null) {
                                paint4.setStrokeCap(cap);
                            }

                            paint4.setStrokeMiter(vectorPath.strokeMiter);
                            Shader shader2 = (Shader) strokePaint.shader;
                            if (shader2 != null) {
                                shader2.setLocalMatrix(localMatrix);
                                paint4.setShader(shader2);
                                paint4.setAlpha(Math.round(vectorPath.strokeAlpha * 255.0F));
                            } else {
                                paint4.setShader(null);
                                paint4.setAlpha(255);
                                int strokeColor = strokePaint.color;
                                float strokeAlpha = vectorPath.strokeAlpha;
                                PorterDuff.Mode mode2 = VectorImageDrawable.DEFAULT_TINT_MODE;
                                paint4.setColor((((int) (Color.alpha(strokeColor) * strokeAlpha)) << 24) | (strokeColor & 0xffffff));
                            }
                            paint4.setColorFilter(null);
                            // Stroke width is scaled by the smaller viewport scale times
                            // areaScale. Example: width 1 with minScale 2 and areaScale 2 draws a
                            // 4-pixel stroke.
                            paint4.setStrokeWidth(vectorPath.strokeWidth * (minScale * areaScale));
                            canvas.drawPath(currentPath, paint4);
                        }
                    }
                }
            }
        }
        canvas.restore();
    }

    public float getAlpha() {
        // Converts the 0 to 255 root alpha to a fraction; for example, 128 gives about 0.502.
        return getRootAlpha() / 255.0F;
    }

    public int getRootAlpha() {
        return rootAlpha;
    }

    public void setAlpha(float f) {
        // The value is truncated, so 0.5 becomes 127, and values outside 0 to 1 are not clamped.
        setRootAlpha((int) (f * 255.0F));
    }

    public void setRootAlpha(int rootAlpha) {
        this.rootAlpha = rootAlpha;
    }

    /**
     * Creates a blank state with an empty root group, empty paths, full alpha and zero size and
     * viewport.
     */
    public VectorDrawableState() {
        localMatrix = new Matrix();
        baseWidth = 0.0F;
        baseHeight = 0.0F;
        viewportWidth = 0.0F;
        viewportHeight = 0.0F;
        rootAlpha = 255;
        name = null;
        autoMirrored = null;
        nameToGroupMap = new NodeNameMap(0);
        rootGroup = new VectorGroup();
        fillPath = new Path();
        renderPath = new Path();
    }
}
