package unnamed;

/**
 * A registered codec that reads one record of its schema.
 */
public interface Serializer {

    Object read(ActionDispatcher dispatcher, ProtocolHelper reader);

    void write(ActionDispatcher dispatcher, ProtocolHelper writer, Object object) throws CodecException;
}
