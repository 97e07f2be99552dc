/*
 * Single-method interface for a source of a Pipeline, obtained through getSource.
 */
package unnamed;

public interface Provider2 {
    Pipeline getSource();
}
