/*
 * Adds nothing to BaseWrapper; it only gives that base a final, concrete type.
 */
package unnamed;

public final class EmptyWrapper extends BaseWrapper {}
