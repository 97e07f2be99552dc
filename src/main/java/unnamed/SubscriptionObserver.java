package unnamed;

/**
 * The observer a subscription panel keeps for the screen that opened it.
 */
public interface SubscriptionObserver {
}
