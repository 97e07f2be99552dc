package unnamed;

/**
 * Whether data of a given number of bits fits a QR code version at an error correction level.
 */
public final class QrCapacity {

    private QrCapacity() {
    }

    /**
     * The data codewords of the level's blocks must hold the bits rounded up to whole bytes.
     */
    public static boolean willFit(int numInputBits, BitStream version, int ecLevel) {
        CodeBlock ecBlocks = version.ecBlocks[IntEnums.ordinal(ecLevel)];
        int dataCodewords = 0;
        for (EcBlockGroup group : (EcBlockGroup[]) ecBlocks.content) {
            dataCodewords += group.count * group.dataCodewords;
        }
        return dataCodewords >= (numInputBits + 7) / 8;
    }
}
