/*
 * Holds two shared k21 key sets, built from fixed field names.
 */
package unnamed;

public abstract class ResourceKeys {
    public static final k21 shapeKeys = k21.K("ch", "size", "w", "style", "fFamily", "data");

    public static final k21 shapesKey = k21.K("shapes");
}
