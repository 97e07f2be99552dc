/*
 * Provides the path of an animated shape and rebuilds it lazily. Path keyframes from the shape
 * data feed a TrimAnimation registered with the layer. Changes to that animation, to trim groups
 * or to corner radii clear the valid flag and invalidate the drawable. getPath rebuilds the path
 * when the flag is clear or a value callback is set, copying the animated path with even-odd fill
 * and applying the trims. setContents connects the earlier trim groups and corner radius contents.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public final class ShapeContent implements PathContent, PathProvider, ContentNode {
    public final Path path = new Path();
    public final String name;
    public final boolean hidden;
    public final ActionTarget drawable;
    public final TrimAnimation animation;
    public final TrimContents trimPathContents = new TrimContents((byte)1);
    /**
     * Cache flag: cleared by onValueChanged and set by getPath after a rebuild.
     */
    public boolean isPathValid;

    public ShapeContent(ActionTarget lottieDrawable, AnimationLayer layer, ShapePathModel shapeData) {
        this.name = shapeData.name;
        this.hidden = shapeData.hidden;
        this.drawable = lottieDrawable;
        ShapeProperty shapeProperty = shapeData.shapePath;
        this.animation = new TrimAnimation((List) shapeProperty.keyframes);
        // Registering with the layer and listening here sends each animated change to
        // onValueChanged.
        layer.addAnimation(this.animation);
        this.animation.addUpdateListener(this);
    }

    @Override
    public final void onValueChanged() {
        this.isPathValid = false;
        this.drawable.invalidateSelf();
    }

    @Override
    public final void setContents(List contentsBefore, List contents) {
        ArrayList arrayList = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            ContentElement content2 = (ContentElement) contentsBefore.get(i);
            if (content2 instanceof ListenerGroup) {
                ListenerGroup contentGroup = (ListenerGroup) content2;
                // Only groups in mode 1 join the trims; other groups are ignored.
                if (contentGroup.mode == 1) {
                    this.trimPathContents.contents.add(contentGroup);
                    contentGroup.addListener(this);
                }
            } else if (content2 instanceof CornerRadiusContent) {
                // Created only when needed, so cornerContents becomes null when there are no
                // corner radius contents, replacing any earlier list.
                if (arrayList == null) {
                    arrayList = new ArrayList();
                }
                CornerRadiusContent cornerRadiusContent = (CornerRadiusContent) content2;
                cornerRadiusContent.animation.addUpdateListener(this);
                arrayList.add(cornerRadiusContent);
            }
        }
        this.animation.cornerContents = arrayList;
    }

    @Override
    public final void resolveKeyPath(ContentKeyPath keypath, int i, ArrayList hierarchy, ContentKeyPath keyPath) {
        GeometryUtils.collectMatching(keypath, i, hierarchy, keyPath, this);
    }

    @Override
    public final Path getPath() {
        boolean z = this.isPathValid;
        FloatAnimation floatAnimation = this.animation;
        Path path = this.path;
        // A value callback forces a rebuild on every call.
        if (z && floatAnimation.valueCallback == null) {
            return path;
        }
        path.reset();
        // A hidden shape yields an empty path that is cached as valid.
        if (this.hidden) {
            this.isPathValid = true;
            return path;
        }
        Path path2 = (Path) floatAnimation.getValue();
        if (path2 == null) {
            // A null animated value returns the empty path but leaves the flag clear, so the next
            // call tries again.
            return path;
        }
        path.set(path2);
        path.setFillType(Path.FillType.EVEN_ODD);
        this.trimPathContents.apply(path);
        this.isPathValid = true;
        return path;
    }

    @Override
    public final void addValueCallback(FactoryProvider simpleLottieValueCallback, Object obj) {
        // Only the PATH property is handled; other keys are ignored.
        if (obj == PropertyKeys.PATH) {
            this.animation.setValueCallback(simpleLottieValueCallback);
        }
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
