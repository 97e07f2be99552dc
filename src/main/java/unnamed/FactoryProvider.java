package unnamed;

/**
 * The names that a JSON reader picks among (JsonReader2.selectName gives the index of the one it meets), fixed once by of().
 */
public final class FactoryProvider {

    public final String[] strings;

    private FactoryProvider(String[] strings) {
        this.strings = strings;
    }

    public static FactoryProvider of(String... strings) {
        return new FactoryProvider(strings.clone());
    }
}
