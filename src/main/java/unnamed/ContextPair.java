package unnamed;

/**
 * Holds a connection and its receiver together; both references are fixed at construction.
 */
public final class ContextPair extends PairNode {
    public final Connection2 first;
    public final Receiver second;

    public ContextPair(Connection2 first, Receiver second) {

        this.first = first;
        this.second = second;
    }

}
