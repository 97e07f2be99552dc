package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A drawable whose look follows a state that its owner updates before each redraw.
 */
public abstract class AnimatedDrawable extends Drawable {
    public boolean active;

    public void updateState(boolean active) {
        this.active = active;
    }
}
