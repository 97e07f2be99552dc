package unnamed;

/**
 * The points at which the screens check what they were given; a failed check is reported under
 * its point.
 */
public enum AssertPoint implements CodedError {
    INVALID_POSITION;

    @Override
    public int getCode() {
        return ordinal();
    }
}
