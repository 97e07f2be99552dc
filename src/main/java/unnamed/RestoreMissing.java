package unnamed;

/**
 * What a restore check did not find here: the object's id and its schema (or class), which the restore would add.
 */
public final class RestoreMissing {

    public final Object id;
    public final Object schema;

    public RestoreMissing(Object id, Object schema) {
        this.id = id;
        this.schema = schema;
    }
}
