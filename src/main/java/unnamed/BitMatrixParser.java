package unnamed;

/**
 * Reads the version and the format information of a QR code from its module grid, straight or
 * mirrored, and can undo the data mask that the decoder applied to the grid.
 */
public final class BitMatrixParser {

    public final BitMatrix bitMatrix;
    public BitStream parsedVersion;
    public FormatInfo parsedFormatInfo;
    public boolean mirror;

    public BitMatrixParser(BitMatrix bitMatrix) throws SharedException {
        // A QR symbol is 4 * version + 17 modules on a side.
        int dimension = bitMatrix.height;
        if (dimension < 21 || (dimension & 0x03) != 1) {
            throw SharedException.create();
        }
        this.bitMatrix = bitMatrix;
    }

    /**
     * Reads both copies of the format information: around the top-left finder, and split between
     * the top-right and bottom-left finders.
     */
    public FormatInfo readFormatInformation() throws SharedException {
        if (parsedFormatInfo != null) {
            return parsedFormatInfo;
        }
        int formatInfoBits1 = 0;
        for (int i = 0; i < 6; i++) {
            formatInfoBits1 = copyBit(i, 8, formatInfoBits1);
        }
        // The timing pattern at row and column 6 is skipped.
        formatInfoBits1 = copyBit(7, 8, formatInfoBits1);
        formatInfoBits1 = copyBit(8, 8, formatInfoBits1);
        formatInfoBits1 = copyBit(8, 7, formatInfoBits1);
        for (int j = 5; j >= 0; j--) {
            formatInfoBits1 = copyBit(8, j, formatInfoBits1);
        }
        int dimension = bitMatrix.height;
        int formatInfoBits2 = 0;
        for (int j = dimension - 1; j >= dimension - 7; j--) {
            formatInfoBits2 = copyBit(8, j, formatInfoBits2);
        }
        for (int i = dimension - 8; i < dimension; i++) {
            formatInfoBits2 = copyBit(i, 8, formatInfoBits2);
        }
        parsedFormatInfo = FormatInfo.decode(formatInfoBits1, formatInfoBits2);
        if (parsedFormatInfo == null) {
            throw SharedException.create();
        }
        return parsedFormatInfo;
    }

    /**
     * Versions up to 6 follow from the size; larger ones carry two 6x3 copies of their version
     * information next to the top-right and bottom-left finders.
     */
    public BitStream readVersion() throws SharedException {
        if (parsedVersion != null) {
            return parsedVersion;
        }
        int dimension = bitMatrix.height;
        int provisionalVersion = (dimension - 17) / 4;
        if (provisionalVersion <= 6) {
            return BitStream.ofNumber(provisionalVersion);
        }
        int ijMin = dimension - 11;
        int versionBits = 0;
        for (int j = 5; j >= 0; j--) {
            for (int i = dimension - 9; i >= ijMin; i--) {
                versionBits = copyBit(i, j, versionBits);
            }
        }
        BitStream version = BitStream.fromBits(versionBits);
        if (version == null || version.getDimension() != dimension) {
            versionBits = 0;
            for (int i = 5; i >= 0; i--) {
                for (int j = dimension - 9; j >= ijMin; j--) {
                    versionBits = copyBit(i, j, versionBits);
                }
            }
            version = BitStream.fromBits(versionBits);
            if (version == null || version.getDimension() != dimension) {
                throw SharedException.create();
            }
        }
        parsedVersion = version;
        return version;
    }

    /**
     * Flips the masked modules back, so the grid is as scanned before the decoder unmasked it.
     */
    public void remask() {
        if (parsedFormatInfo == null) {
            return;
        }
        int dataMask = IntEnums.values(8)[parsedFormatInfo.mask];
        int dimension = bitMatrix.height;
        for (int row = 0; row < dimension; row++) {
            for (int col = 0; col < dimension; col++) {
                if (DataMasks.isMasked(dataMask, row, col)) {
                    bitMatrix.flip(col, row);
                }
            }
        }
    }

    private int copyBit(int i, int j, int bits) {
        boolean bit = mirror ? bitMatrix.get(j, i) : bitMatrix.get(i, j);
        return bit ? (bits << 1) | 1 : bits << 1;
    }
}
