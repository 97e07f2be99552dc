/*
 * Marks one end of a range. Bound type 0 is positive infinity, type 1 is negative infinity, and
 * any other value is a finite endpoint that the base cut handles. Each infinity compares as equal
 * only to itself, and each throws where that side makes no sense.
 */
package unnamed;

public final class RangeBound extends Cut {
    /**
     * The two infinity constants are shared instances. Comparison and hashing use object identity
     * for them.
     */
    public static final RangeBound POS_INFINITY = new RangeBound("", (byte) 0);
    public static final RangeBound NEG_INFINITY = new RangeBound("", (byte) 1);

    public final byte boundType;

    public RangeBound(Comparable endpoint, byte boundType) {
        super(endpoint);
        this.boundType = boundType;
    }

    /**
     * Positive infinity is greater than any other cut and negative infinity is less. A finite
     * bound defers to the base class.
     */
    public int a(Cut other) {
        byte type = this.boundType;
        if (type != 0) {
            if (type == 1) {
                return other != this ? -1 : 0;
            }
        } else {
            return other != this ? 1 : 0;
        }
        return super.a(other);
    }

    /**
     * A finite endpoint prints as "[5" and negative infinity as "(-∞". Positive infinity cannot
     * start a range, so it throws.
     */
    public final void describeAsLowerBound(StringBuilder builder) {
        byte type = this.boundType;
        if (type != 0) {
            if (type == 1) {
                builder.append("(-\u221e");
                return;
            }
        } else {
            throw new AssertionError();
        }

        builder.append('[');
        builder.append(this.endpoint);
    }

    /**
     * A finite endpoint prints as "5)" and positive infinity as "+∞)". Negative infinity cannot
     * end a range, so it throws.
     */
    public final void describeAsUpperBound(StringBuilder builder) {
        byte type = this.boundType;
        if (type != 0) {
            if (type == 1) {
                throw new AssertionError();
            }
        } else {
            builder.append("+\u221e)");
            return;
        }

        builder.append(this.endpoint);
        builder.append(')');
    }

    public int compareTo(Object other) {
        byte type = this.boundType;
        if (type != 0) {
            if (type == 1) {
                return other == this ? 0 : -1;
            }
        } else {
            return other == this ? 0 : 1;
        }

        return super.compareTo(other);
    }

    /**
     * Only finite bounds have an endpoint. Both infinities throw IllegalStateException.
     */
    public Comparable endpoint() {
        byte type = this.boundType;
        if (type != 0) {
            if (type == 1) {
                throw new IllegalStateException("range unbounded on this side");
            }
        } else {
            throw new IllegalStateException("range unbounded on this side");
        }

        return super.endpoint();
    }

    /**
     * Negative infinity is below every value and positive infinity below none. For a finite
     * endpoint of 5, isLessThan(5) is true and isLessThan(4) is false.
     */
    public final boolean isLessThan(Comparable value) {
        byte type = this.boundType;
        if (type != 0) {
            if (type == 1) {
                return true;
            }
        } else {
            return false;
        }

        eh2 ordering = eh2.g;
        return this.endpoint.compareTo(value) <= 0;
    }

    /**
     * Infinities hash by identity, which matches their identity-based equality.
     */
    public final int hashCode() {
        byte type = this.boundType;
        if (type != 0) {
            if (type == 1) {
                return System.identityHashCode(this);
            }
        } else {
            return System.identityHashCode(this);
        }

        return this.endpoint.hashCode();
    }

    /**
     * A finite endpoint 5 prints as \5/.
     */
    public final String toString() {
        byte type = this.boundType;
        String result;
        if (type != 0) {
            if (type == 1) {
                return "-\u221e";
            }

            Object endpointValue = this.endpoint;
            result = "\\" + endpointValue + '/';
        } else {
            result = "+\u221e";
        }

        return result;
    }
}
