package unnamed;

/**
 * Tags an event parameter, so that values of the same Java type stay apart.
 */
public enum Category {
    ENVIRONMENT_ID, INVOCATION_ID, LENGTH, MARKER, SCHEMA_ID, SCHEMA_VERSION, TWINCODE_ID
}
