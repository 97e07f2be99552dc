package unnamed;

/**
 * A ZIP file being written: its central directory and whether it needs the zip64 records.
 */
public class ZipArchiveModel {
    public final CentralDirectoryData centralDirectory = new CentralDirectoryData();
    public boolean zip64;
}
