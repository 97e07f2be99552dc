/*
 * Maps an int's sign to LESS, GREATER or EQUAL; −5 gives LESS.
 */
package unnamed;

public final class SignOrdering extends OrderingChain {
    public static OrderingChain fromSign(int sign) {
        return (OrderingChain) (sign < 0 ? OrderingChain.LESS : (sign > 0 ? OrderingChain.GREATER : OrderingChain.EQUAL));
    }
}
