/*
 * Holds one shared FactoryProvider built from five short key strings at class load.
 */
package unnamed;

public abstract class JsonKeys {
    public static final FactoryProvider keys;

    static {
        keys = FactoryProvider.of("nm", "p", "s", "r", "hd");
    }
}
