package unnamed;

/**
 * What the rows of one linear system share: the variables, indexed by variable id, in owner.
 */
public final class SolverCache {
    public Object owner;

    public SolverCache(LinearVariable[] variables) {
        this.owner = variables;
    }
}
