/*
 * Declares no members of its own beyond those inherited from BaseHolder.
 */
package unnamed;

public abstract class AbstractEvent extends BaseHolder {
}
