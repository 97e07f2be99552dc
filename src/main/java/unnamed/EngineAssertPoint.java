package unnamed;

/**
 * The points at which the engine's jobs check what they were given or got back; a failed check is
 * reported under its point.
 */
public enum EngineAssertPoint implements CodedError {
    PARAMETER,
    NULL_OBJECT,
    NULL_RESULT,
    NULL_SUBJECT,
    INVALID_SUBJECT,
    INVALID_TWINCODE,
    INVALID_FACTORY_ID,
    CONTACT_INVARIANT,
    PROCESS_INVOCATION,
    UPGRADE_GROUP_ERROR,
    UPGRADE_GROUP_NO_PUBLIC_KEY;

    @Override
    public int getCode() {
        return ordinal();
    }
}
