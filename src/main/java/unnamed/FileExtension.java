package unnamed;

/**
 * The kinds of animation file that the network cache keeps, with the file extension of each.
 */
public enum FileExtension {
    JSON(".json"), ZIP(".zip"), GZIP(".gz");

    public final String extension;

    FileExtension(String extension) {
        this.extension = extension;
    }
}
