package unnamed;

/**
 * Converts a value using the given options.
 */
public interface Converter {
    ConvertibleValue convert(ConvertibleValue convertibleValue, Options2 options);
}
