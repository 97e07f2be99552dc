package unnamed;

/**
 * Work run against an open database; returns what it read.
 */
public interface DatabaseFunction {

    Object apply(Object database);
}
