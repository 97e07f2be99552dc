package unnamed;

/**
 * A two-argument step that folds one context element into an accumulator.
 */
public interface Operation {
    Object invoke(Object accumulator, Object element);
}
