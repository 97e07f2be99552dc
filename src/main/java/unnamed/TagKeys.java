/*
 * Holds one shared constant built from three short string keys.
 */
package unnamed;

public abstract class TagKeys {

    public static final k21 KEYS = k21.K("nm", "mm", "hd");

}
