package unnamed;

/**
 * The version of the parcels that the binder proxies write; read before a transaction so that
 * this class is loaded first.
 */
public final class ParcelHelper {

    public static int version = 1;
}
