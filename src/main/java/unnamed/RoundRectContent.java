/*
 * Produces a rounded-rectangle outline as an Android Path from three animated values: centre
 * position, size and corner radius. A value change marks the cached path stale and asks the
 * drawable target to redraw. getPath then rebuilds the outline once, on the next request.
 * setContents wires in sibling trim-path groups, which are applied to the finished path, and an
 * optional corner-radius source used when the shape's own radius is zero.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class RoundRectContent implements PathProvider, ContentNode, s72 {
    public final Path path = new Path();
    public final RectF rect = new RectF();
    public final ActionTarget drawable;
    public final FloatAnimation position;
    public final FloatAnimation size;
    public final FloatValueAnimation cornerRadius;
    public final String name;
    public final boolean hidden;
    /**
     * Despite its name, true means path is current and can be returned as-is; onValueChanged sets
     * it false to force a rebuild.
     */
    public boolean pathDirty;

    // Corner radius supplied by a rounded-corners content, used when the shape has none
    public FloatAnimation cornerRadiusOverride;

    /**
     * Gathers the mode-1 ListenerGroup trims found by setContents and applies them to each rebuilt
     * path.
     */
    public final TrimContents trimPath = new TrimContents((byte) 1);

    public RoundRectContent(ActionTarget drawableTarget, wp layer, xh2 shape) {
        cornerRadiusOverride = null;
        this.name = shape.b;
        this.hidden = shape.d;
        this.drawable = drawableTarget;
        this.position = shape.e.createAnimation();
        this.size = ((Bufferable) shape.f).createAnimation();
        this.cornerRadius = shape.c.createAnimation();
        // Each animation is handed to layer.e and then gets this object registered as its update
        // listener.
        layer.e(this.position);
        layer.e(this.size);
        layer.e(this.cornerRadius);
        this.position.addUpdateListener(this);
        this.size.addUpdateListener(this);
        this.cornerRadius.addUpdateListener(this);
    }  // RoundRectContent constructor

    @Override
    public final void onValueChanged() {
        // The flag is cleared before invalidating, so the redraw that invalidateSelf triggers
        // rebuilds the path instead of reusing the stale one.
        this.pathDirty = false;
        this.drawable.invalidateSelf();
    }  // onValueChanged

    @Override
    public final void setContents(List contents, List contentsToRemove) {
        for (int i = 0; i < contents.size(); i++) {
            final d80 content = (d80) contents.get(i);
            // Only ListenerGroup entries with mode 1 count as trims, and this object also
            // registers as their listener; if several CornerRadiusContent entries appear, the last
            // one wins.
            if (content instanceof ListenerGroup && ((ListenerGroup) content).mode == 1) {
                final ListenerGroup trimPath = (ListenerGroup) content;
                this.trimPath.trimPaths.add(trimPath);
                trimPath.addListener(this);
            } else if (content instanceof CornerRadiusContent) {
                cornerRadiusOverride = ((CornerRadiusContent) content).animation;
            }
        }
    }  // setContents

    @Override
    public final void resolveKeyPath(ui1 keyPath, int depth, ArrayList accumulator,
                                     ui1 currentPartialKeyPath) {
        GeometryUtils.collectMatching(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }  // resolveKeyPath

    @Override
    public final Path getPath() {
        if (pathDirty) {
            return path;
        }
        path.reset();

        // A hidden shape returns an empty path but still marks it current, so later calls skip the
        // rebuild until a value changes.
        if (hidden) {
            pathDirty = true;
            return path;
        }
        PointF sizeValue = (PointF) size.getValue();
        float halfWidth = sizeValue.x / 2f;
        float halfHeight = sizeValue.y / 2f;
        float radius = cornerRadius == null ? 0f : cornerRadius.getFloatValue();
        // The override is consulted only when the shape's own radius is exactly 0, and it is
        // clamped to half the shorter side straight away.
        if (radius == 0.0F && cornerRadiusOverride != null) {
            final float cornerRadiusOverr = ((Float) cornerRadiusOverride.getValue()).floatValue();
            radius = Math.min(cornerRadiusOverr, Math.min(halfWidth, halfHeight));
        }
        float maxRadius = Math.min(halfWidth, halfHeight);
        // Clamping to half the shorter side keeps opposite arcs from overlapping. Example: with
        // size (100, 40), position (50, 20) and radius 30, halfWidth is 50, halfHeight is 20 and
        // radius becomes 20. The path then starts at (100, 20), the first lineTo has zero length,
        // and the bottom-right arc uses rect (60, 0, 100, 40).
        if (radius > maxRadius) {
            radius = maxRadius;
        }
        PointF pathValue = (PointF) position.getValue();
        // Traced clockwise in screen coordinates: down the right edge, bottom-right arc from 0 to
        // 90 degrees, along the bottom edge, bottom-left arc, up the left edge, top-left arc,
        // along the top edge, then the top-right arc.
        path.moveTo(pathValue.x + halfWidth, (pathValue.y - halfHeight) + radius);
        path.lineTo(pathValue.x + halfWidth, (pathValue.y + halfHeight) - radius);
        RectF pathRect = rect;
        // With radius 0 every arc is skipped and the outline is a plain four-line rectangle.
        if (radius > 0f) {
            float xRadius = pathValue.x + halfWidth - (radius * 2);
            float yRadius = pathValue.y + halfHeight - (radius * 2);
            pathRect.set(xRadius, yRadius, (pathValue.x + halfWidth), (pathValue.y + halfHeight));
            path.arcTo(pathRect, 0f, 90f, false);
        }
        path.lineTo((pathValue.x - halfWidth) + radius, (pathValue.y + halfHeight));
        if (radius > 0f) {
            float xRadius = pathValue.x - halfWidth;
            float yRadius = (pathValue.y + halfHeight) - (radius * 2);
            pathRect.set(xRadius, yRadius, xRadius + (radius * 2), (pathValue.y + halfHeight));
            path.arcTo(pathRect, 90f, 90f, false);
        }
        path.lineTo(pathValue.x - halfWidth, (pathValue.y - halfHeight) + radius);
        if (radius > 0f) {
            float xRadius = pathValue.x - halfWidth;
            float yRadius = pathValue.y - halfHeight;
            pathRect.set(xRadius, yRadius, xRadius + (radius * 2), yRadius + (radius * 2));
            path.arcTo(pathRect, 180f, 90f, false);
        }
        path.lineTo((pathValue.x + halfWidth) - radius, pathValue.y - halfHeight);
        if (radius > 0f) {
            float xRadius = (pathValue.x + halfWidth) - (radius * 2);
            float yRadius = pathValue.y - halfHeight;
            pathRect.set(xRadius, yRadius, (pathValue.x + halfWidth), yRadius + (radius * 2));
            path.arcTo(pathRect, 270f, 90f, false);
        }
        path.close();
        trimPath.apply(path);
        pathDirty = true;
        return path;
    }  // getPath

    @Override
    public final void setValueCallback(FactoryProvider valueCallback, Object property) {
        // Properties are matched by reference, and any property other than these three is ignored.
        if (property == tp1.g) {
            size.setValueCallback(valueCallback);
        } else if (property == tp1.i) {
            position.setValueCallback(valueCallback);
        } else if (property == tp1.h) {
            cornerRadius.setValueCallback(valueCallback);
        }
    }  // setValueCallback

    @Override
    public final String getName() {
        return name;
    }
}  // RoundRectContent class
