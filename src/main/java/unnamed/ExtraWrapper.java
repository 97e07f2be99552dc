/*
 * A final BaseListener subclass that declares no members of its own.
 */
package unnamed;

public final class ExtraWrapper extends BaseListener {
}
