package unnamed;

import java.util.ArrayList;

/**
 * The central directory of a ZIP file: the header of each entry, in the order of the entries.
 */
public class CentralDirectoryData {
    public final ArrayList<ZipFileHeader> fileHeaders = new ArrayList<>();
}
