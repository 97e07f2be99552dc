/*
 * Runnable that later calls one of two static methods with a stored target and two ints: type 0
 * calls SurfaceTextureHelper.f, and every other type calls SurfaceViewRenderer.a.
 */
package unnamed;

import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;

public final class SurfaceRunnable implements Runnable {
    // Selects which surface callback is run.
    public final byte type;
    public final Object target;
    public final int firstValue;
    public final int secondValue;

    public SurfaceRunnable(Object obj, int i, int i2, byte b) {
        this.type = b;
        this.target = obj;
        this.firstValue = i;
        this.secondValue = i2;
    }

    @Override
    public final void run() {
        // Both branches pass firstValue before secondValue; a target of the wrong class throws
        // ClassCastException.
        int i = this.secondValue;
        int i2 = this.firstValue;
        Object obj = this.target;
        switch (this.type) {
            case 0:
                SurfaceTextureHelper.f((SurfaceTextureHelper) obj, i2, i);
                return;
            default:
                SurfaceViewRenderer.a((SurfaceViewRenderer) obj, i2, i);
                return;
        }
    }
}
