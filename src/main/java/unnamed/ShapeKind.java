/*
 * Two-value enum that names a shape as either rectangular or oval.
 */
package unnamed;

public enum ShapeKind {
    RECTANGLE,
    OVAL
}
