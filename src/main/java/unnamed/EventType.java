package unnamed;

/**
 * The events that the engine reports beside its errors: descriptor changes and push tokens.
 */
public enum EventType implements CodedError {
    ON_UPDATE_DESCRIPTOR, ON_POP_DESCRIPTOR, ON_UPDATE_ANNOTATION, PUSH_TOKEN;

    @Override
    public final int getCode() {
        // Codes follow declaration order, 400 to 403.
        return this.ordinal() + 400;
    }
}
