package unnamed;

/**
 * A pending image load whose bitmap goes to its owner, if the owner still waits for it.
 */
public final class ImageHolder2 {
    public ImageOwner listener;

    public ImageHolder2(ImageOwner listener) {
        this.listener = listener;
    }
}
