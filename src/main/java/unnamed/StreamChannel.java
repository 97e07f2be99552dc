package unnamed;

/**
 * The channel a file or media transfer sends its stream through.
 */
public interface StreamChannel {
}
