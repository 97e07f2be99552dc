/*
 * Declares an abstract subclass of ActionBarBase that adds no members.
 */
package unnamed;

public abstract class ActionBarSupport extends ActionBarBase {
}
