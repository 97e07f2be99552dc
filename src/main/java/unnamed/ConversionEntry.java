package unnamed;

/** A converter registered for one source class and one target class. */
public final class ConversionEntry {
    public final Class fromClass;
    public final Class toClass;
    public final Converter converter;

    public ConversionEntry(Class fromClass, Class toClass, Converter converter) {
        this.fromClass = fromClass;
        this.toClass = toClass;
        this.converter = converter;
    }
}
