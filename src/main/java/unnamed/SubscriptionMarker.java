package unnamed;

/**
 * This marker type declares no members of its own beyond Marker; it is also a ResultCallback4.
 */
public interface SubscriptionMarker extends Marker, ResultCallback4 {}
