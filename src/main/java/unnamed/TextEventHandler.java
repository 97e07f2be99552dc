/*
 * Base type for handlers that act on the ListNode passed to handle.
 */
package unnamed;

public abstract class TextEventHandler {

    public abstract void handle(ListNode listNode);
}
