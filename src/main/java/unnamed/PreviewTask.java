package unnamed;

/**
 * Work of a preview posted to its camera thread: mode 1 releases the preview (teardown, then one
 * reference less on the thread), mode 2 applies the flash setting again.
 */
public final class PreviewTask implements Runnable {
    public final TexturePreview preview;
    public final byte mode;

    public PreviewTask(TexturePreview preview, byte mode) {
        this.preview = preview;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 1:
                preview.startPreview();
                CameraThread.release(preview.cameraThread);
                return;
            default:
                preview.resumeCamera();
        }
    }
}
