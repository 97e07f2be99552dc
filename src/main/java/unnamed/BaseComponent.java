package unnamed;

/**
 * A part of a screen shown over it, such as a menu or a sheet, that can be closed.
 */
public interface BaseComponent {

    void close();
}
