package unnamed;

/**
 * The treatment of a corner drawn as a quarter circle.
 */
public class RoundCornerShape extends FileUtils {
}
