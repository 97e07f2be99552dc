package unnamed;

/** Makes the descriptor of a new item once the store has given it its id, sequence and time. */
public interface DescriptorFactory {

    Descriptor create(long id, long sequenceId, long creationDate);
}
