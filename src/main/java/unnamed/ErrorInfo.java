package unnamed;

/**
 * Why a message could not be sent, as the string resource that tells it.
 */
public final class ErrorInfo {
    public final int messageId;

    public ErrorInfo(int messageId) {
        this.messageId = messageId;
    }
}
