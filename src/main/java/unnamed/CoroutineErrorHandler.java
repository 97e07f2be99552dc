package unnamed;

/** The element of a pipeline that handles the exceptions that escape its tasks. */
public interface CoroutineErrorHandler extends Element {

    void handle(Throwable exception);
}
