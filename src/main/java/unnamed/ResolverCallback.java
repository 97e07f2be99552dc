package unnamed;

/**
 * Hands what a link resolved to over to the screen's callback, on the main thread (mode 0, the
 * only one used).
 */
public final class ResolverCallback implements RequestResultCallback {
    public final LinkResolver linkResolver;
    public final RequestResultCallback callback;
    public final byte mode;

    public ResolverCallback(LinkResolver linkResolver, RequestResultCallback callback, byte mode) {
        this.linkResolver = linkResolver;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        FileUtils.getMainHandler().post(() -> this.callback.onResult(errorCode, result));
    }
}
