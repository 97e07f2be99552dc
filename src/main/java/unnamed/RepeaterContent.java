/*
 * Draws the contents that come before it in a shape list several times over, each copy under its
 * own transform. accept folds those earlier contents into a ShapeGroup once, and every other
 * drawing call goes through that group, so accept must run first. The copy count, offset and
 * transform values are animated and their changes invalidate the drawable. getPath and draw read
 * the current values on each call and reuse one matrix and one path.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public final class RepeaterContent implements dq0, s72, ListIteratorConsumer, PathProvider, ContentNode {
    public final Matrix matrix = new Matrix();
    public final Path path = new Path();
    public final ActionTarget drawable;
    public final wp layer;
    public final String name;
    public final boolean hidden;
    public final FloatAnimation copies;
    public final FloatAnimation offset;
    public final z83 transform;
    public ShapeGroup group;

    public RepeaterContent(ActionTarget drawable, wp layer, xh2 repeater) {
        this.drawable = drawable;
        this.layer = layer;
        name = repeater.b;
        hidden = repeater.d;
        FloatAnimation copiesAnimation = repeater.c.createAnimation();
        copies = copiesAnimation;
        // Each animation is passed to the layer and listened to, so its updates reach
        // onValueChanged.
        layer.e(copiesAnimation);
        copiesAnimation.addUpdateListener(this);
        FloatAnimation offsetAnimation = ((ListSupplier) repeater.e).create();
        offset = offsetAnimation;
        layer.e(offsetAnimation);
        offsetAnimation.addUpdateListener(this);
        TransformSpec transformSpec = (TransformSpec) repeater.f;
        // Dereferences transformSpec so that a null spec fails here, before the transform is
        // built.
        transformSpec.getClass();
        z83 transformAnimation = new z83(transformSpec);
        transform = transformAnimation;
        transformAnimation.a(layer);
        transformAnimation.b(this);
    }

    @Override
    public final void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override
    public final void setContents(List contents, List otherContents) {
        group.setContents(contents, otherContents);
    }

    @Override
    public final void resolveKeyPath(ui1 keyPath, int depth, ArrayList accumulator, ui1 partialKeyPath) {
        GeometryUtils.collectMatching(keyPath, depth, accumulator, partialKeyPath, this);
        // Key paths are matched against this repeater first, then against each grouped content
        // that is itself a ContentNode.
        for (int i = 0; i < group.contents.size(); i++) {
            d80 content = (d80) group.contents.get(i);
            if (content instanceof ContentNode) {
                GeometryUtils.collectMatching(keyPath, depth, accumulator, partialKeyPath, (ContentNode) content);
            }
        }
    }

    @Override
    public final void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        group.getBounds(outBounds, parentMatrix, applyParents);
    }

    @Override
    public final void accept(ListIterator listIterator) {
        // The group is built only once; later calls leave the iterator untouched.
        if (group == null) {
            // Move back to this content, then take every content before it.
            while (listIterator.hasPrevious() && listIterator.previous() != this) {
            }
            ArrayList arrayList = new ArrayList();
            while (listIterator.hasPrevious()) {
                arrayList.add((d80) listIterator.previous());
                listIterator.remove();
            }
            // The earlier contents were collected from back to front, so reversing restores their
            // order. Removing them from the list means they are drawn only through this repeater.
            Collections.reverse(arrayList);
            boolean hidden = this.hidden;
            ActionTarget drawable = this.drawable;
            wp layer = this.layer;
            this.group = new ShapeGroup(drawable, layer, "Repeater", hidden, arrayList, null);
        }
    }

    @Override
    public final Path getPath() {
        Path groupPath = this.group.getPath();
        // The same Path object is reset and returned on every call, so a result obtained earlier
        // changes on the next call.
        this.path.reset();
        float copyCount = ((Float) this.copies.getValue()).floatValue();
        float offsetValue = ((Float) this.offset.getValue()).floatValue();
        // The copy count is truncated, so 2.7 gives indices 1 then 0. Each index is shifted by
        // offset, so an offset of 0.5 uses 1.5 then 0.5.
        for (int i = ((int) copyCount) - 1; i >= 0; i--) {
            Matrix matrixForRepeater = this.transform.f(((float) i) + offsetValue);
            Matrix matrix = this.matrix;
            matrix.set(matrixForRepeater);
            this.path.addPath(groupPath, matrix);
        }
        return this.path;
    }

    @Override
    public final void addValueCallback(FactoryProvider callback, Object property) {
        // The transform gets the callback first. Only if it declines is the property matched by
        // identity against two constants that route it to copies or offset.
        if (!this.transform.c(callback, property)) {
            if (property == tp1.s) {
                this.copies.setValueCallback(callback);
            } else if (property == tp1.t) {
                this.offset.setValueCallback(callback);
            }
        }
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void draw(Canvas canvas, Matrix parentMatrix, int alpha, ShadowStyle shadowStyle) {
        float copyCount = ((Float) this.copies.getValue()).floatValue();
        float offsetValue = ((Float) this.offset.getValue()).floatValue();
        // Opacities are stored as percentages: 100 becomes 1.0 and 50 becomes 0.5.
        float startOpacity = ((Float) this.transform.v.getValue()).floatValue() / 100.0f;
        float endOpacity = ((Float) this.transform.w.getValue()).floatValue() / 100.0f;
        for (int i = ((int) copyCount) - 1; i >= 0; i--) {
            Matrix matrix = this.matrix;
            matrix.set(parentMatrix);
            float f = (float) i;
            matrix.preConcat(this.transform.f(offsetValue + f));
            // Each copy's alpha comes from lerp with fraction i / copyCount; with 4 copies the
            // fractions are 0.75, 0.5, 0.25 and 0. The copy is drawn with the parent matrix
            // followed by its own transform.
            this.group.draw(canvas, matrix, (int) (((float) alpha) * GeometryUtils.lerp(startOpacity, endOpacity, f / copyCount)), shadowStyle);
        }
    }
}
