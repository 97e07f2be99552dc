/*
 * Supplies one value on demand, typed only as Object.
 */
package unnamed;

public interface ValueSupplier2 {
    Object supply();
}
