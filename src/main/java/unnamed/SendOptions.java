package unnamed;

/** The options of a file sent from the preview screen. */
public final class SendOptions {
    public FileSendMode mode = FileSendMode.DEFAULT;
}
