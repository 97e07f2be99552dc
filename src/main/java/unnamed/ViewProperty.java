/*
 * Reads and writes one View transform property chosen by propertyId: 0 alpha, 1 scaleX, 2 scaleY,
 * 3 rotation, 4 rotationX, and any other value rotationY. getAlphaOf and setAlphaOf handle
 * whichever property the id selects, not only alpha. Both cast the AnimationTarget to View through
 * Object, so the target must really be a View or the cast throws ClassCastException.
 */
package unnamed;

import android.view.View;

public final class ViewProperty extends FileUtils {
    public final byte propertyId;

    public ViewProperty(byte propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * Any id above 4, or a negative one, falls to the rotationY branch, the same as 5.
     */
    @Override
    public final float getAlphaOf(AnimationTarget target) {
        switch (propertyId) {
            case 0:
                return ((View) (Object) target).getAlpha();
            case 1:
                return ((View) (Object) target).getScaleX();
            case 2:
                return ((View) (Object) target).getScaleY();
            case 3:
                return ((View) (Object) target).getRotation();
            case 4:
                return ((View) (Object) target).getRotationX();
            default:
                return ((View) (Object) target).getRotationY();
        }
    }

    @Override
    public final void setAlphaOf(AnimationTarget target, float newValue) {
        switch (propertyId) {
            case 0:
                ((View) (Object) target).setAlpha(newValue);
                break;
            case 1:
                ((View) (Object) target).setScaleX(newValue);
                break;
            case 2:
                ((View) (Object) target).setScaleY(newValue);
                break;
            case 3:
                ((View) (Object) target).setRotation(newValue);
                break;
            case 4:
                ((View) (Object) target).setRotationX(newValue);
                break;
            default:
                ((View) (Object) target).setRotationY(newValue);
                break;
        }
    }
}
