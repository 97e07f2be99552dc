package unnamed;

/**
 * This marker type declares no members of its own beyond Marker; it is also a RequestResultCallback.
 */
public interface SubscriptionMarker extends Marker, RequestResultCallback {}
