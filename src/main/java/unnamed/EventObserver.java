package unnamed;

/**
 * Hears that a call receiver was added or updated.
 */
public interface EventObserver {

    void onDescriptorAdded(CallReceiver callReceiver);

    void onDescriptorUpdated(CallReceiver callReceiver);
}
