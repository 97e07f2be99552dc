package unnamed;

/**
 * A pending image load whose bitmap goes to its owner, if the owner still waits for it.
 */
public final class ImageOwnerHolder {
    public ImageOwner listener;

    public ImageOwnerHolder(ImageOwner listener) {
        this.listener = listener;
    }
}
