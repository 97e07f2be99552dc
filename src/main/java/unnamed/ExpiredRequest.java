/*
 * An abstract PendingRequest subtype that adds no members of its own.
 */
package unnamed;

public abstract class ExpiredRequest extends PendingRequest {
}
