/*
 * Builds the field's exponent and log tables once in the constructor. exp, log, inverse and
 * multiply then answer by table lookups. zero, one and buildMonomial give GfPolynomial values
 * bound to this field.
 */
package unnamed;

/**
 * The finite field GF(2^8) that the QR code's Reed-Solomon correction works in, built from its
 * primitive polynomial.
 */
public final class GaloisField {
    /**
     * x^8 + x^4 + x^3 + x^2 + 1, with generator base 0, as the QR standard gives it.
     */
    public static final GaloisField QR_CODE_FIELD_256 = new GaloisField(0x011D, 256, false);
    public static final GaloisField DEFAULT = QR_CODE_FIELD_256;

    public final int[] expTable;
    public final int[] logTable;
    public final GfPolynomial zero;
    public final GfPolynomial one;
    public final int size;
    public final int primitive;
    /**
     * Whether the generator polynomial starts at alpha^1 instead of alpha^0.
     */
    public final boolean baseOne;

    public GaloisField(int primitive, int size, boolean baseOne) {
        this.primitive = primitive;
        this.size = size;
        this.baseOne = baseOne;
        this.expTable = new int[size];
        this.logTable = new int[size];
        // x doubles at each step; once it reaches size, XOR with primitive and the mask bring it
        // back below size. With size 256, 128 shifts to 256, and 256 ^ 0x11D & 255 gives 29.
        int x = 1;
        for (int i = 0; i < size; i++) {
            this.expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        // Stopping before size - 1 leaves logTable[1] at 0. logTable[0] is never set, and log
        // rejects 0.
        for (int i = 0; i < size - 1; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        this.zero = new GfPolynomial(this, new int[]{0});
        this.one = new GfPolynomial(this, new int[]{1});
    }

    /**
     * The polynomial coefficient * x^degree.
     */
    public GfPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return this.zero;
        }
        // Coefficients run from the highest degree down, so only the leading slot is nonzero.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GfPolynomial(this, coefficients);
    }

    public int exp(int a) {
        return this.expTable[a];
    }

    public int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return this.logTable[a];
    }

    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // Exponents wrap at size - 1, so the inverse of alpha^k is alpha^(size - 1 - k).
        return this.expTable[this.size - this.logTable[a] - 1];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Logs add modulo size - 1. For example, logs 200 and 100 give 300 % 255 = 45.
        return this.expTable[(this.logTable[a] + this.logTable[b]) % (this.size - 1)];
    }
}
