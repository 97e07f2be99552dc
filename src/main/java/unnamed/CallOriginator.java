package unnamed;

/**
 * Who made a call, as the key check of the call sees it: the kind of subject, and the twincode
 * that it shows to its peers.
 */
public interface CallOriginator {

    SubjectType getType();

    TwincodeOutbound getTwincodeOutbound();
}
