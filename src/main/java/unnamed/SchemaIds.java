package unnamed;

import java.util.UUID;

/**
 * Two constant schema identifiers built from fixed UUIDs; fromString throws at class load if one
 * is malformed.
 */
public abstract class SchemaIds {

    public static final RecordCodec FIRST_SCHEMA_ID = IdentifierFactory.create(1,  UUID.fromString("cbe0bd4e-7e19-479e-a64d-b0ae6a792161"));
    public static final RecordCodec SECOND_SCHEMA_ID = IdentifierFactory.create(1,  UUID.fromString("d09fbd4c-cb32-448d-916f-c124e247cd21"));
}
