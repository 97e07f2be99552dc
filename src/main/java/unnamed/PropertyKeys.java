/*
 * Holds one shared k21 built from five short key strings.
 */
package unnamed;

public abstract class PropertyKeys {

  public static final k21 KEYS = k21.K("nm", "p", "s", "hd", "d");
}
