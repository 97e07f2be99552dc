package unnamed;

/**
 * Saves the image of a subject, with the bitmap a screen shows of it, for sharing or export.
 */
public interface ImageExporter {
}
