package unnamed;

/**
 * Converts a value using the given options.
 */
public interface Converter {
    ResourceHolder convert(ResourceHolder convertibleValue, Options2 options);
}
