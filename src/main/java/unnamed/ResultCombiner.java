package unnamed;

/**
 * Takes the results of several requests together, once they are all in.
 */
public interface ResultCombiner {

    void accept(ImmutableSeq results);
}
