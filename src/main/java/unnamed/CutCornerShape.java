package unnamed;

/**
 * The treatment of a corner cut off by a straight line.
 */
public class CutCornerShape extends FileUtils {
}
