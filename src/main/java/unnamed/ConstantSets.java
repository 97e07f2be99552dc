/*
 * Holds three shared FactoryProvider constants, each built once at class load from its own fixed
 * list of short string keys.
 */
package unnamed;

public abstract class ConstantSets {
    public static final FactoryProvider TAGS_PRIMARY = FactoryProvider.of("s", "a");
    public static final FactoryProvider TAGS_SECONDARY = FactoryProvider.of("s", "e", "o", "r");
    public static final FactoryProvider TAGS_TERTIARY = FactoryProvider.of("fc", "sc", "sw", "t", "o");
}
