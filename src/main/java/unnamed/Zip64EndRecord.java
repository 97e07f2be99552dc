package unnamed;

/**
 * The zip64 end of central directory record of a ZIP file.
 */
public class Zip64EndRecord {
    public int signature = HeaderSignatures.ZIP64_END_CENTRAL_DIRECTORY_RECORD.code;
    /** The size of the rest of the record: 56 bytes less the signature and this field. */
    public long recordSize = 44L;
    public int versionMadeBy = 45;
    public int versionNeeded = 45;
    public long entriesOnDisk;
    public long totalEntries;
    public long centralDirectorySize;
    public long centralDirectoryOffset;
}
