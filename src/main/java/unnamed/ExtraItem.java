package unnamed;

/**
 * The extra row of a list model, shown after its items when the model has one.
 */
public final class ExtraItem {
}
