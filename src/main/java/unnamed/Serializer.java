package unnamed;

/**
 * A registered codec that reads one record of its schema.
 */
public interface Serializer {

    Object read(ActionDispatcher dispatcher, ProtocolHelper reader);
}
