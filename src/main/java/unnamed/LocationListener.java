package unnamed;

/**
 * Told that the user shares a position in the call.
 */
public interface LocationListener {

    void shareLocation(double latitude, double longitude);
}
