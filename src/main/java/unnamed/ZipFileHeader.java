/*
 * Holds one entry's central directory header fields, defaulting to the central directory
 * signature, version 20 and DEFLATE compression.
 */
package unnamed;

/**
 * The central directory header of one entry of a ZIP file.
 */
public class ZipFileHeader {
    public int signature = HeaderSignatures.CENTRAL_DIRECTORY.code;
    public int versionMadeBy = 20;
    public int versionNeeded = 20;
    public byte[] generalPurposeFlag = new byte[2];
    public CompressionCodes compressionMethod = CompressionCodes.DEFLATE;
    public long lastModifiedTime;
    public long crc;
    public long compressedSize;
    public long uncompressedSize;
    public String fileName;
    public byte[] externalFileAttributes = new byte[4];
    /**
     * Offset of the entry's local file header from the start of the archive.
     */
    public long localHeaderOffset;
}
