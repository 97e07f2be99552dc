package unnamed;

/**
 * A group of error correction blocks of one version and level: how many, and the data codewords
 * of each.
 */
public final class EcBlockGroup {
    public final int count;
    public final byte dataCodewords;

    public EcBlockGroup(int count, byte dataCodewords) {
        this.count = count;
        this.dataCodewords = dataCodewords;
    }
}
