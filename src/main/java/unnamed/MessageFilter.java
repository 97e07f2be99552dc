/*
 * A predicate that decides whether a MenuEntry is accepted.
 */
package unnamed;

public interface MessageFilter {
    boolean accept(MenuEntry item);
}
