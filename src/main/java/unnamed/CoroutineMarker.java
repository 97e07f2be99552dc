package unnamed;

/**
 * The value a suspending call returns when it suspended instead of giving its result.
 */
public enum CoroutineMarker {
    COROUTINE_SUSPENDED
}
