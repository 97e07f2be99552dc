package unnamed;

/**
 * Reports a failed assertion of a peer connection with the attributes that describe it.
 */
public interface AssertionReporter {

    void report(PeerAssertPoint point, ValueEncoder2 values);

    void report(CodedError point, MetadataList attributes);
}
