package unnamed;

/**
 * The application's state that its screens share: the subscription that the account holds, none
 * while the store reports no purchase.
 */
public final class AppState {
    public static final AppState instance = new AppState();

    public volatile Spannable subscription;

    public Spannable getSubscription() {
        return subscription;
    }
}
