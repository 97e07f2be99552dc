package unnamed;

/**
 * Tells which call requests a search or a list keeps.
 */
public interface CallRequestFilter {

    boolean matches(CallRequest callRequest);
}
