package unnamed;

import org.webrtc.SurfaceViewRenderer;

/**
 * Releases a video renderer of a call on the main thread (action 2); other actions clear its image.
 */
public final class ViewReleaseTask implements Runnable {

    public final SurfaceViewRenderer renderer;
    public final byte action;

    public ViewReleaseTask(SurfaceViewRenderer renderer, byte action) {
        this.renderer = renderer;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 2) {
            renderer.release();
        } else {
            renderer.clearImage();
        }
    }
}
