package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * The camera of a scanner screen: the open camera (null once released), its state (2 while the
 * preview runs) and the handler of its delayed steps.
 */
public class CameraController {
    public static final int STATE_PREVIEW = 2;
    public static final int EVENT_FOCUS = 1;

    public Camera camera;
    public int state;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The preview starts again with the parameters last set. */
    public void handleUpdate() {
        if (camera != null && state == STATE_PREVIEW) {
            camera.startPreview();
        }
    }

    /** Event 1: the camera focuses again while the preview runs. */
    public void handleEvent(int event) {
        if (camera != null && state == STATE_PREVIEW && event == EVENT_FOCUS) {
            camera.autoFocus(null);
        }
    }

    /** The zoom of the open camera, kept within what it supports; nothing for a camera without zoom. */
    public void setZoom(int zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
            camera.setParameters(parameters);
        }
    }
}
