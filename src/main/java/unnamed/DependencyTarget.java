package unnamed;

/**
 * A layout node that is told when a node it depends on has been resolved.
 */
public interface DependencyTarget {

    void update(DependencyTarget dependency);
}
