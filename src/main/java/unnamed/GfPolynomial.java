/*
 * Polynomial arithmetic over a GaloisField, with coefficients held highest degree first and
 * normalized at construction. Addition XORs aligned coefficients, multiplication convolves them
 * through field.multiply, and evaluate uses Horner's rule. No operation mutates: each returns a
 * new polynomial, this, the other operand or the field's shared zero. Two-operand methods require
 * equal fields.
 */
package unnamed;

/**
 * Represents a polynomial whose coefficients are elements of a GF.
 * @see GaloisField
 */

public final class GfPolynomial {
    /**
     * Highest degree first. After construction the first entry is nonzero unless this is the zero
     * polynomial {0}.
     */
    public final int[] coefficients;
    public final GaloisField field;

    /**
     * coefficients[0] is coefficient of x^degree and each subsequent array entry decreases in power.
     * <p>The coefficient array may be longer than the degree of the polynomial.
     * In this case, higher degree terms are 0.
     */
    public GfPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            MultiRoleHelper.throwIllegalArgument();
            throw null;
        }
        this.field = field;
        int coefficientsLength = coefficients.length;
        // Leading zeros are stripped so getDegree and isZero can rely on the first entry: {0, 0,
        // 3, 5} becomes {3, 5}, degree 1.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            // All entries zero, e.g. {0, 0, 0}, collapse to the single-entry zero {0}.
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // This branch keeps the caller's array by reference, so it must not be changed
            // afterwards.
            this.coefficients = coefficients;
        }
    }

    /**
     * @return this scaled by coefficient
     */
    public final GfPolynomial multiplyScalar(int coefficient) {
        GaloisField field = this.field;
        // Scaling by 0 returns the field's shared zero, and scaling by 1 returns this same
        // instance.
        if (coefficient == 0) {
            return field.zero;
        }
        if (coefficient == 1) {
            return this;
        }
        int[] coefficients = this.coefficients;
        int length = coefficients.length;
        int[] product = new int[length];
        for (int i = 0; i < length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GfPolynomial(field, product);
    }

    // Equivalent to multiplying by x^degree*coefficient
    public final GfPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree >= 0) {
            GaloisField field = this.field;
            if (coefficient == 0) {
                return field.zero;
            }
            int[] coefficients = this.coefficients;
            int length = coefficients.length;
            // With the highest degree first, the extra degree slots sit at the end and stay 0 as
            // the new low-order terms: {3, 5} times x^2 with coefficient 1 gives {3, 5, 0, 0}.
            int[] product = new int[degree + length];
            for (int i = 0; i < length; i++) {
                product[i] = field.multiply(coefficients[i], coefficient);
            }
            return new GfPolynomial(field, product);
        } else {
            MultiRoleHelper.throwIllegalArgument();
            return null;
        }
    }

    public final GfPolynomial add(GfPolynomial other) {
        GaloisField otherField = other.field;
        GaloisField thisField = this.field;
        if (!thisField.equals(otherField)) {
            MultiModeAdapter.throwMessage("GenericGFPolys do not have same GenericGF field");
            return null;
        }
        // A zero operand makes the result the other operand object itself.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] friendCoefficients = other.coefficients;
        int[] localCoefficients = this.coefficients;
        if (localCoefficients.length > friendCoefficients.length) {
            int[] temp = friendCoefficients;
            friendCoefficients = localCoefficients;
            localCoefficients = temp;
        }
        int[] sumDiff = new int[friendCoefficients.length];
        // After the swap the longer array sets the length. Its first lengthDiff entries have no
        // partner and are copied, and the rest are XORed position by position, e.g. lengths 4 and
        // 2 copy entries 0 and 1 and XOR entries 2 and 3. Leading terms that cancel to 0 are
        // stripped by the constructor.
        int lengthDiff = friendCoefficients.length - localCoefficients.length;
        System.arraycopy(friendCoefficients, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < friendCoefficients.length; i++) {
            sumDiff[i] = localCoefficients[i - lengthDiff] ^ friendCoefficients[i];
        }
        return new GfPolynomial(thisField, sumDiff);
    }

    public final GfPolynomial multiply(GfPolynomial other) {
        GaloisField otherField = other.field;
        GaloisField thisField = this.field;
        if (!thisField.equals(otherField)) {
            MultiModeAdapter.throwMessage("GenericGFPolys do not have same GenericGF field");
            return null;
        }
        if (isZero() || other.isZero()) {
            return thisField.zero;
        }
        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Degrees add, so lengths 3 and 2 (degrees 2 and 1) need 4 slots for degree 3.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                // Term products meeting at i + j are summed with XOR, the same addition that add
                // uses.
                product[i + j] = thisField.multiply(aCoeff, bCoefficients[j]) ^ product[i + j];
            }
        }
        return new GfPolynomial(thisField, product);
    }

    public final int evaluate(int a) {
        // At 0 only the constant term survives. At 1 every power is 1, so the value is the XOR of
        // all coefficients.
        if (a == 0) return getCoefficient(0);
        int[] cs = this.coefficients;
        if (a == 1) {
            int sum = 0;
            for (int j : cs) {
                GaloisField unused = GaloisField.DEFAULT;
                sum ^= j;
            }
            return sum;
        }
        // Horner's rule from the highest coefficient down: for {3, 5} the loop yields multiply(a,
        // 3) ^ 5.
        int result = cs[0];
        int size = cs.length;
        for (int i = 1; i < size; i++) {
            result = this.field.multiply(a, result) ^ cs[i];
        }
        return result;
    }

    public final int getCoefficient(int degree) {
        int[] coefficients = this.coefficients;
        // Degree counts from the array's end: for {3, 5}, degree 0 is 5 and degree 1 is 3. Degrees
        // outside 0..getDegree() throw ArrayIndexOutOfBoundsException.
        return coefficients[coefficients.length - 1 - degree];
    }

    public final int getDegree() {
        return coefficients.length - 1;
    }

    public final boolean isZero() {
        // Correct only because construction leaves a leading 0 solely in the zero polynomial.
        return coefficients[0] == 0;
    }

    /**
     * @return a pretty-printed polynomial
     */
    @Override
    public final String toString() {
        if (isZero()) {
            return "0";
        }
        StringBuilder result = new StringBuilder(8 * getDegree());
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    if (degree == getDegree()) {
                        result.append("-");
                    } else {
                        result.append(" - ");
                    }
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                // The coefficient is printed unless it is 1 on a non-constant term, so a leading 1
                // at degree 2 prints as x^2.
                if (degree == 0 || coefficient != 1) {
                    GaloisField field = this.field;
                    if (coefficient == 0) {
                        MultiRoleHelper.throwIllegalArgument();
                        return null;
                    }
                    // Coefficients print as powers of a via the field's log table: log 0 prints 1,
                    // log 1 prints a, and any other log prints a^n.
                    int alphaPower = field.logTable[coefficient];
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
