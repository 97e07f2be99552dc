package unnamed;

/** How a picked file is sent from the preview screen. */
public enum FileSendMode {
    DEFAULT
}
