package unnamed;

/**
 * Reads one version of a serializer's saved state back: the whole state, or only the check of
 * what a restore would bring.
 */
public interface StateRestorer {

    Object restore(ProtocolHelper decoderBuffer, boolean restoreMissingObjects) throws CodecException;

    Object checkRestore(ProtocolHelper decoderBuffer) throws CodecException;
}
