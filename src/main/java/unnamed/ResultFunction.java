package unnamed;

/**
 * A transformation of one result to another.
 */
public interface ResultFunction {

    /**
     * @param input The input argument.
     * @return The transformed value.
     */
    Object apply(Object input);

    /**
     * @param o The object to compare.
     * @return {@code true} if the instances are equal, {@code false} otherwise.
     */
    @Override
    boolean equals(Object o);
}
