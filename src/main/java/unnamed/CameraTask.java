package unnamed;

/**
 * Camera work of a preview posted to its camera thread: mode 0 opens the camera, mode 3 tears the
 * camera down and opens it again (after the preview size changed).
 */
public final class CameraTask implements Runnable {
    public final TexturePreview preview;
    public final byte mode;

    public CameraTask(TexturePreview preview, byte mode) {
        this.preview = preview;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // In the preview, stopPreview opens the camera and startPreview tears it down.
        switch (this.mode) {
            case 0:
                preview.stopPreview();
                return;
            default:
                preview.startPreview();
                preview.stopPreview();
        }
    }
}
