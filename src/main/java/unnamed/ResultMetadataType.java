package unnamed;

/**
 * The facts about a scanned code that a scan result can carry beside its text.
 */
public enum ResultMetadataType {
    BYTE_SEGMENTS, ERROR_CORRECTION_LEVEL, STRUCTURED_APPEND_SEQUENCE, STRUCTURED_APPEND_PARITY, SYMBOLOGY_IDENTIFIER
}
