/*
 * Holds one shared MultiServiceHandler built with kind 23.
 */
package unnamed;

public final class Interpolators {
   public static final MultiServiceHandler interpolator = new MultiServiceHandler((byte) 23);
}
