package unnamed;

/**
 * The answer to a request sent to the server: the request it answers, its status and its value.
 */
public class BaseResult {
    public final long requestId;
    public final int status;
    public final Object value;

    public BaseResult() {
        this(0L, 0, null);
    }

    public BaseResult(long requestId, int status, Object value) {
        this.requestId = requestId;
        this.status = status;
        this.value = value;
    }
}
