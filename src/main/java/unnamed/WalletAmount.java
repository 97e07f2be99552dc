package unnamed;

/**
 * An amount of the wallet as a fraction: numerator over denominator (1250 over 100 is 12.50).
 */
public final class WalletAmount {

    public final long numerator;
    public final long denominator;

    public WalletAmount(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }
}
