package unnamed;

/**
 * Supplies an object on demand.
 */
public interface ObjectSupplier {

    Object get();
}
