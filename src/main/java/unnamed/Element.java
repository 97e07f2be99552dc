package unnamed;

/**
 * A context element that is a context of its own: a dispatcher, a job or a name.
 */
public interface Element extends Resource {
}
