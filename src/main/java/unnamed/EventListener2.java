package unnamed;

/**
 * Receives the error code and message for the given request id.
 */
public abstract interface EventListener2 {
    public abstract void onError(long requestId, ErrorCode errorCode, String errorMessage);

    /**
     * A call request arrived; listeners that take calls override it.
     */
    default void onEvent(CallRequest request) {
    }

    /**
     * A twincode was changed; listeners that show it override it.
     */
    default void onTwincode(java.util.UUID twincodeId) {
    }
}
