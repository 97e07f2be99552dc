/*
 * Concrete ResultMapper that adds nothing, so ResultMapper's inherited behaviour applies
 * unchanged.
 */
package unnamed;

public final class DefaultResultMapper extends ResultMapper {
}
