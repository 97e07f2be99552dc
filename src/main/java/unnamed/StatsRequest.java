package unnamed;

/**
 * The device statistics sent to the management service; its answer starts the validation of the
 * configuration.
 */
public final class StatsRequest extends PendingRequest {
}
