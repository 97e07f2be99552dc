package unnamed;

/**
 * A twincode that a subject shows to its peers, as far as a check of its keys needs it.
 */
public interface TwincodeOutbound {

    /** The signature of the twincode was verified. */
    boolean isSigned();

    /** The peer's key was checked by a trust method. */
    boolean isTrusted();
}
