package unnamed;

/**
 * The media type of a body, as a Content-Type header gives it: type, subtype and parameters.
 */
public final class ContentType {
    public final String type;
    public final String subtype;
    /**
     * The parameters as name, value, name, value and so on.
     */
    public final String[] parameterNamesAndValues;

    public ContentType(String type, String subtype, String[] parameterNamesAndValues) {
        this.type = type;
        this.subtype = subtype;
        this.parameterNamesAndValues = parameterNamesAndValues;
    }
}
