package unnamed;

/**
 * The signatures that open the records of a ZIP file; a record names its signature by code.
 */
public enum HeaderSignatures {
    LOCAL_FILE_HEADER(1, 0x04034b50L),
    EXTRA_DATA_RECORD(2, 0x08074b50L),
    END_OF_CENTRAL_DIRECTORY(3, 0x06054b50L),
    CENTRAL_DIRECTORY(4, 0x02014b50L),
    TEMPORARY_SPANNING_MARKER(5, 0x30304b50L),
    DIGITAL_SIGNATURE(6, 0x05054b50L),
    ARCHIVE_EXTRA_DATA_RECORD(7, 0x08064b50L),
    SPLIT_ZIP(8, 0x08074b50L),
    ZIP64_END_CENTRAL_DIRECTORY_LOCATOR(9, 0x07064b50L),
    ZIP64_END_CENTRAL_DIRECTORY_RECORD(10, 0x06064b50L),
    ZIP64_EXTRA_FIELD_SIGNATURE(11, 0x0001L),
    AES_EXTRA_DATA_RECORD(12, 0x9901L);

    public final int code;
    public final long value;

    HeaderSignatures(int code, long value) {
        this.code = code;
        this.value = value;
    }

    /**
     * The signature of the record with this code.
     */
    public static long valueOf(int code) {
        for (HeaderSignatures signature : values()) {
            if (signature.code == code) {
                return signature.value;
            }
        }
        throw new IllegalArgumentException("unknown ZIP header signature code " + code);
    }
}
