/*
 * Holds one shared FactoryProvider built from five short key strings.
 */
package unnamed;

public abstract class FieldNames
{
    public static final FactoryProvider KEYS = FactoryProvider.of("nm", "c", "o", "tr", "hd");
}
