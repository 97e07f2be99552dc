/*
 * Immutable holder pairing an integer code with its message.
 */
package unnamed;

public final class IdNamePair
{
    public final int code;
    public final String message;
    
    public IdNamePair(final int code, final String message) {
        this.code = code;
        this.message = message;
    }
}
