package unnamed;

import java.util.UUID;

/**
 * Two constant schema identifiers built from fixed UUIDs; fromString throws at class load if one
 * is malformed.
 */
public abstract class SchemaIds {

    public static final RecordCodec FIRST_SCHEMA_ID = IdentifierFactory.create(1,  UUID.fromString("cbe0bd4e-7e19-479e-a64d-b0ae6a792161"));
    public static final RecordCodec SECOND_SCHEMA_ID = IdentifierFactory.create(1,  UUID.fromString("d09fbd4c-cb32-448d-916f-c124e247cd21"));

    // our own id: the code doesn't give the original's
    public static final UUID pushObject = UUID.fromString("46fdb47f-5e22-4442-88b4-e24695222e64");
    // our own id: the code doesn't give the original's
    public static final UUID PUSH_FILE_SCHEMA_ID = UUID.fromString("04c094a2-e302-4fb6-b053-bcdb2abaf9a6");
}
