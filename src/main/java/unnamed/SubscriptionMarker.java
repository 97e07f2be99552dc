package unnamed;

/**
 * This marker type declares no members of its own beyond Marker.
 */
public interface SubscriptionMarker extends Marker {}
