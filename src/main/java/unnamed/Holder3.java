/*
 * Mutable box holding one Value that can be replaced in place.
 */
package unnamed;

public final class Holder3 {
    public Value value;
}
