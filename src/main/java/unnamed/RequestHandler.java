package unnamed;

/**
 * Handles a request that a peer sent: it answers with the status of the request, or null while
 * the answer waits. Handlers name the request in several ways; each name passes it on to the next
 * one, so a handler overrides the one that it knows.
 */
public interface RequestHandler {

    default ErrorCode statusOf(DescriptorInfo descriptor) {
        return handle(descriptor);
    }

    default ErrorCode handle(DescriptorInfo descriptor) {
        return onRequest(descriptor);
    }

    default ErrorCode onRequest(DescriptorInfo descriptor) {
        return handleIq(descriptor);
    }

    default ErrorCode handleIq(DescriptorInfo descriptor) {
        return null;
    }

    /**
     * A request that a group member invoked; a handler of group requests answers it.
     */
    default ErrorCode handle(InvocationRequest request) {
        return null;
    }
}
