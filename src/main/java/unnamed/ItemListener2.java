/*
 * Abstract listener with one callback for an added ListItem and one for a removed ListItem.
 */
package unnamed;

public abstract class ItemListener2 {

    public abstract void onItemAdded(ListItem item);

    public abstract void onItemRemoved(ListItem item);
}
