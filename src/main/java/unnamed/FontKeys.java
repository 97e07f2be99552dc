package unnamed;

public abstract class FontKeys {

    /**
     * JSON keys read for a font entry.
     */
    public static final FactoryProvider fontKeys;

    static {
        // Four keys: family, name, style and ascent.
        fontKeys = FactoryProvider.of("fFamily", "fName", "fStyle", "ascent");
    }
}
