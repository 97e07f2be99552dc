/*
 * Lets a holder unregister something and check whether it remains registered.
 */
package unnamed;

public interface Subscription {
    public void unregister();

    public boolean isRegistered();
}
