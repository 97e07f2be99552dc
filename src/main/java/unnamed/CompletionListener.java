package unnamed;

/**
 * Hears the result of a load or an operation once it completes; the result may be null.
 */
public interface CompletionListener {

    void accept(Object result);
}
