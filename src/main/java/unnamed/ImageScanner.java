package unnamed;

/**
 * Reads the codes of the images that its scanner screen picks from the gallery; made on the first
 * pick and kept for the next ones.
 */
public final class ImageScanner {
    public final BaseScannerActivity activity;

    public ImageScanner(BaseScannerActivity activity) {
        this.activity = activity;
    }
}
