/*
 * Transition epicenter callback that hands back a fixed Rect, which the caller supplies and may
 * change.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

public final class EpicenterRect extends Transition.EpicenterCallback {
    public final byte mode;
    public final Rect rect;

    public EpicenterRect(Rect t, byte mode1) {
        this.mode = mode1;
        this.rect = t;
    }

    @Override
    public final Rect onGetEpicenter(Transition transition) {
        // Mode 0 always returns the rect. Any other mode returns null in place of an empty rect.
        switch (this.mode) {
            case 0:
                break;
            default:
                if (this.rect.isEmpty()) {
                    return null;
                }
                break;
        }
        return this.rect;
    }
}
